package app.ui;

import android.view.View;

public class ModeSelectListener2 implements View.OnClickListener {
    public final TransferFragment owner;

    public ModeSelectListener2(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.otherBankRadio.setChecked(false);
        owner.ownBankRadio.setChecked(false);
        // Selects RTGS by setting all three radios by hand. It sets transferType 11 before
        // selectOtherBankTransfer reads it.
        owner.rtgsRadio.setChecked(true);
        owner.transferType = 11;
        TransferFragment.selectOtherBankTransfer(owner);
    }
}
