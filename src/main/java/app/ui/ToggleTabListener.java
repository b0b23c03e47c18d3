package app.ui;

import android.view.View;

public class ToggleTabListener implements View.OnClickListener {
    public final TransferFragment owner;

    public ToggleTabListener(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Sets transferType 3, clears unusedFlag and checks only kcbRadio before selectIftMode
        // runs.
        this.owner.transferType = 3;
        TransferFragment.unusedFlag = false;
        this.owner.otherBankRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(false);
        this.owner.kcbRadio.setChecked(true);
        this.owner.selectIftMode();
    }
}
