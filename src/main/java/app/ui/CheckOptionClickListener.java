package app.ui;

import android.view.View;

public class CheckOptionClickListener implements View.OnClickListener {
    public final FundsTransferFragment2 fragment;

    public CheckOptionClickListener(FundsTransferFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // Leaves rtgsRadio as the only checked option and sets transfer type 11. The bank
        // selection is reset after that.
        fragment.otherBankRadio.setChecked(false);
        fragment.kcbRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(true);
        fragment.transferType = 11;
        FundsTransferFragment2.resetBankSelection(fragment);
    }
}
