/*
 * Selects the third radio in BillFragment2 and clears the other two. Sets transferType to 11,
 * hides the loan-limit row, shows the amount field and its line, then refreshes the payment
 * method.
 */
package app.ui;

import android.view.View;

public class PaymentModeClickListener2 implements View.OnClickListener {
    public final BillFragment2 owner;

    public PaymentModeClickListener2(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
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
