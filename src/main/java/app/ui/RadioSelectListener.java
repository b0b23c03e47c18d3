/*
 * Click handler that makes rtgsRadio the only checked one of the fragment's three transfer radios
 * and sets transferType to 11. It sets the type before calling the static selectOtherBankTransfer.
 */
package app.ui;

import android.view.View;

public class RadioSelectListener implements View.OnClickListener {
    public final TransferFragment fragment;

    public RadioSelectListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.otherBankRadio.setChecked(false);
        fragment.ownBankRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(true);
        fragment.transferType = 11;
        TransferFragment.selectOtherBankTransfer(fragment);
    }
}
