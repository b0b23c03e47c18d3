/*
 * Tap handler that only closes the owning TermDepositStatementFragment's alert dialog; the
 * fragment and its activity stay open.
 */
package app.ui;

import android.view.View;

public class DismissOtherDialogListener implements View.OnClickListener {
    public final TermDepositStatementFragment owner;

    public DismissOtherDialogListener(TermDepositStatementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.alertDialog.dismiss();
    }
}
