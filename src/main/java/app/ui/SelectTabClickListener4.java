/*
 * Switches BillFragment2 to the other-bank payment option. It checks otherBankRadio, unchecks the
 * RTGS and KCB radios, hides the loan limit, the amount input and its line, and then updates the
 * payment method.
 */
package app.ui;

import android.view.View;

public class SelectTabClickListener4 implements View.OnClickListener {
    public final BillFragment2 owner;
    public SelectTabClickListener4(BillFragment2 receiver) {
      owner = receiver;
    }

    @Override
    public void onClick(View v) {
        owner.otherBankRadio.setChecked(true);
        owner.rtgsRadio.setChecked(false);
        owner.kcbRadio.setChecked(false);
        owner.loanLimitLayout.setVisibility(View.GONE);
        owner.amountInput.setVisibility(View.GONE);
        owner.amountLine.setVisibility(View.GONE);
        // This call comes last, so updatePaymentMethod sees the radios and visibilities already in
        // their new state.
        owner.updatePaymentMethod();
    }
}
