package app.ui;

import android.view.View;

public class ModeSelectListener2 implements View.OnClickListener {
    public final FundsTransferFragment owner;

    public ModeSelectListener2(FundsTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.otherBankRadio.setChecked(false);
        owner.kcbRadio.setChecked(false);
        // Selects RTGS by setting all three radios by hand. It sets transferType 11 before
        // selectAccountMode reads it.
        owner.rtgsRadio.setChecked(true);
        owner.transferType = 11;
        FundsTransferFragment.selectAccountMode(owner);
    }
}
