/*
 * On click, checks otherBankRadio, clears rtgsRadio and kcbRadio, and hides the loan limit, amount
 * input and amount line; it then calls owner.updatePaymentMethod once the radios are set.
 */
package app.ui;

import android.view.View;

public class TabSelectListener implements View.OnClickListener {
    public final BillFragment2 owner;

    public TabSelectListener(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.otherBankRadio.setChecked(true);
        owner.rtgsRadio.setChecked(false);
        owner.kcbRadio.setChecked(false);
        owner.loanLimitLayout.setVisibility(View.GONE);
        owner.amountInput.setVisibility(View.GONE);
        owner.amountLine.setVisibility(View.GONE);
        owner.updatePaymentMethod();
    }
}
