package app.ui;

import android.view.View;

public class ModeOptionClickListener implements View.OnClickListener {
    public final FundsTransferFragment fragment;

    public ModeOptionClickListener(FundsTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // transferType is set before showTransferTypeDialog runs. Afterwards otherBankRadio
        // becomes the only checked option.
        fragment.transferType = 5;
        FundsTransferFragment.showTransferTypeDialog(fragment);
        fragment.otherBankRadio.setChecked(true);
        fragment.kcbRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(false);
    }
}
