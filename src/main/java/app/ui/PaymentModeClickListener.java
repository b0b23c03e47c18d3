/*
 * Switches the bill screen to RTGS. It checks rtgsRadio, clears the other two radios and sets
 * transferType 11. It then hides the loan-limit layout and shows the amount input before
 * updatePaymentMethod runs.
 */
package app.ui;

import android.view.View;

public class PaymentModeClickListener implements View.OnClickListener {
    public final BillFragment2 owner;

    public PaymentModeClickListener(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.otherBankRadio.setChecked(false);
        owner.kcbRadio.setChecked(false);
        owner.rtgsRadio.setChecked(true);
        owner.transferType = 11;
        owner.loanLimitLayout.setVisibility(View.GONE);
        owner.amountInput.setVisibility(View.VISIBLE);
        owner.amountLine.setVisibility(View.VISIBLE);
        owner.updatePaymentMethod();
    }
}
