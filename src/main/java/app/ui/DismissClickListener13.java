/*
 * Closes the owner's passcode dialog, then calls submitPayment on the same fragment.
 */
package app.ui;

import android.view.View;

public class DismissClickListener13 implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public DismissClickListener13(SendMoneyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.passcodeDialog.dismiss();
        owner.submitPayment();
    }
}
