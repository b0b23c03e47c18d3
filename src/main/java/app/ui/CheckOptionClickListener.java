/*
 * Makes rtgsRadio the only checked option and sets transferType to 11, then calls the static
 * resetBankSelection with the fragment once the type has already changed.
 */
package app.ui;

import android.view.View;

public class CheckOptionClickListener implements View.OnClickListener {
    public final TransferState fragment;

    public CheckOptionClickListener(TransferState fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.otherBankRadio.setChecked(false);
        fragment.kcbRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(true);
        fragment.transferType = 11;
        TransferState.resetBankSelection(fragment);
    }
}
