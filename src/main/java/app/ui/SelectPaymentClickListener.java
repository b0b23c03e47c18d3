/*
 * Switches the cash transfer screen to RTGS: it unchecks the other-bank and KCB radios, checks
 * RTGS, stores transfer type 11 and reruns the fragment's transfer mode selection.
 */
package app.ui;

import android.view.View;

public class SelectPaymentClickListener implements View.OnClickListener {
    public final CashTransferFragment owner;

    public SelectPaymentClickListener(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.otherBankRadio.setChecked(false);
        this.owner.kcbRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(true);
        // This is set before selectBankTransferMode runs, so that call sees 11.
        this.owner.transferType = 11;
        CashTransferFragment.selectBankTransferMode(this.owner);
    }
}
