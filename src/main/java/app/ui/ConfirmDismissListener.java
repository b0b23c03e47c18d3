/*
 * Closes the owner's PIN dialog first, then submits the payment through the owner's submitPayment.
 */
package app.ui;

import android.view.View;

public class ConfirmDismissListener implements View.OnClickListener {
    public final BillsListFragment owner;

    public ConfirmDismissListener(BillsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.pinDialog.dismiss();
        owner.submitPayment();
    }
}
