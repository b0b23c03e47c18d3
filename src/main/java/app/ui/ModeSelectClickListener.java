/*
 * Selects transfer type 3 on the bill fragment. It clears the shared autoSelect flag, checks only
 * the KCB radio, hides the loan limit, shows the amount input and its line, then refreshes the
 * payment method.
 */
package app.ui;

import android.view.View;

/**
 * Click listener that selects transfer type 3
 */
public class ModeSelectClickListener implements View.OnClickListener {
    public final BillFragment2 target;

    public ModeSelectClickListener(BillFragment2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.transferType = 3;
        BillFragment2.autoSelect = false;
        target.otherBankRadio.setChecked(false);
        target.rtgsRadio.setChecked(false);
        target.kcbRadio.setChecked(true);
        target.loanLimitLayout.setVisibility(View.GONE);
        target.amountInput.setVisibility(View.VISIBLE);
        target.amountLine.setVisibility(View.VISIBLE);
        // Called after transferType is set to 3 and the views are updated, so both already hold
        // their new state when it runs.
        target.updatePaymentMethod();
    }
}
