/*
 * Makes kcbRadio the only checked option, sets the fragment's transferType to 3, clears the static
 * pesalinkPending flag, and then opens the account recipient picker.
 */
package app.ui;

import android.view.View;

public class CashOptionClickListener implements View.OnClickListener {
    public final TransferState fragment;

    public CashOptionClickListener(TransferState fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.transferType = 3;
        TransferState.pesalinkPending = false;
        fragment.otherBankRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(false);
        fragment.kcbRadio.setChecked(true);
        fragment.selectAccountRecipient();
    }
}
