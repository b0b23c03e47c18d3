/*
 * Closes the owner's alertDialog on click. The field is read at click time, so it must be set by
 * then.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener8 implements View.OnClickListener {
        public final TermDepositStatementFragment owner;

        public DismissDialogListener8(TermDepositStatementFragment owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            owner.alertDialog.dismiss();
        }
    }
