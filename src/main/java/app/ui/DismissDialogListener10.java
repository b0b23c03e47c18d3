/*
 * Click handler that closes the dialog stored in the StatementFragment2 instance it was built
 * with.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener10 implements View.OnClickListener {
    public final StatementFragment2 owner;

    public DismissDialogListener10(StatementFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();
    }
}
