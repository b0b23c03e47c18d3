package app.ui;

import android.view.View;

/**
 * Click listener that selects transfer type 11
 */
public class RtgsModeClickListener implements View.OnClickListener {
    public final CashTransferFragment target;

    public RtgsModeClickListener(CashTransferFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The radios are set first, then type 11, and only then is selectBankTransferMode called.
        target.otherBankRadio.setChecked(false);
        target.kcbRadio.setChecked(false);
        target.rtgsRadio.setChecked(true);
        target.transferType = 11;
        CashTransferFragment.selectBankTransferMode(target);
    }
}
