/*
 * Click handler for the own-bank transfer tab of a TransferFragment.
 */
package app.ui;

import android.view.View;

public class ToggleTabListener implements View.OnClickListener {
    public final TransferFragment owner;

    public ToggleTabListener(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Sets transferType 3, clears selectionPending and checks only ownBankRadio before selectInternalTransfer
        // runs.
        this.owner.transferType = 3;
        // selectionPending is static, so clearing it affects every TransferFragment.
        TransferFragment.selectionPending = false;
        this.owner.otherBankRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(false);
        this.owner.ownBankRadio.setChecked(true);
        // Called last so that it sees transferType and the radio states already updated.
        this.owner.selectInternalTransfer();
    }
}
