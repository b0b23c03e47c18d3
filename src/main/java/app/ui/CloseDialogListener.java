/*
 * Tap handler that only dismisses the owning BillFragment2's confirmation dialog and leaves the
 * fragment as it is.
 */
package app.ui;

import android.view.View;

public class CloseDialogListener implements View.OnClickListener {
    public final BillFragment2 owner;

    public CloseDialogListener(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
    }
}
