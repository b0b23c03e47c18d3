package app.ui;

import android.view.View;

public class ModeOptionClickListener implements View.OnClickListener {
    public final TransferFragment fragment;

    public ModeOptionClickListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // transferType is set before showTransferTypeOptions runs. Afterwards otherBankRadio
        // becomes the only checked option.
        fragment.transferType = 5;
        TransferFragment.showTransferTypeOptions(fragment);
        fragment.otherBankRadio.setChecked(true);
        fragment.ownBankRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(false);
    }
}
