/*
 * On click, checks only the RTGS radio on the shared TransferState, sets transferType to 11, and
 * then resets the bank selection.
 */
package app.ui;

import android.view.View;

public class BalanceTabClickListener implements View.OnClickListener {
    public final TransferState owner;

    public BalanceTabClickListener(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.otherBankRadio.setChecked(false);
        this.owner.kcbRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(true);
        this.owner.transferType = 11;
        TransferState.resetBankSelection(this.owner);
    }
}
