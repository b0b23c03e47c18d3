/*
 * Click handler that selects the RTGS option on BillFragment2: it unchecks the other two radios,
 * sets transferType to 11, hides the loan-limit layout, shows the amount field and its line, then
 * calls updatePaymentMethod last.
 */
package app.ui;

import android.view.View;

public class ModeSwitchListener implements View.OnClickListener{

    public final BillFragment2 screen;

    public ModeSwitchListener(BillFragment2 fragment) {
        this.screen= fragment;
    }

    @Override
    public void onClick(View view) {
        this.screen.otherBankRadio.setChecked(false);
        this.screen.kcbRadio.setChecked(false);
        this.screen.rtgsRadio.setChecked(true);
        this.screen.transferType= 11;
        this.screen.loanLimitLayout.setVisibility(View.GONE);
        this.screen.amountInput.setVisibility(View.VISIBLE);
        this.screen.amountLine.setVisibility(View.VISIBLE);
        this.screen.updatePaymentMethod();
    }
}
