/*
 * Selects transfer type 3: it clears the static selectionMade flag, checks kcbRadio, unchecks
 * otherBankRadio and rtgsRadio, and calls selectIftMode only after the radios are set.
 */
package app.ui;

import android.view.View;

public class TransferTypeClickListener2 implements View.OnClickListener {

    public final CashTransferFragment owner;

    public TransferTypeClickListener2(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.transferType = 3;
        CashTransferFragment.selectionMade = false;
        this.owner.otherBankRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(false);
        this.owner.kcbRadio.setChecked(true);
        this.owner.selectIftMode();
    }

}
