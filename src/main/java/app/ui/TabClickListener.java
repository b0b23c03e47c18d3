/*
 * On click, checks only the other-bank radio on the transfer fragment, sets transferType to 5, and
 * then shows the transfer type options.
 */
package app.ui;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    public final TransferFragment owner;

    public TabClickListener(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.otherBankRadio.setChecked(true);
        this.owner.ownBankRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(false);
        this.owner.transferType = 5;
        TransferFragment.showTransferTypeOptions(this.owner);
    }
}
