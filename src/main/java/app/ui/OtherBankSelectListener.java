/*
 * Selects the other-bank option. It checks that radio button, unchecks the other two, and sets
 * transferType to 5. Only then does it show the transfer type chooser, so the type is already set
 * when the chooser opens.
 */
package app.ui;

import android.view.View;

public class OtherBankSelectListener  implements View.OnClickListener {
    public final TransferState owner;

    public OtherBankSelectListener(TransferState itemDetails) {
        this.owner = itemDetails;
    }

    public void onClick(View v) {
        this.owner.otherBankRadio.setChecked(true);
        this.owner.kcbRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(false);
        this.owner.transferType = 5;
        TransferState.showTransferTypeChooser(this.owner);
    }
}
