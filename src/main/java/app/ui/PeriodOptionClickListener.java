/*
 * Selects the RTGS option in the transfer fragment. It checks rtgsRadio and unchecks the other
 * two, sets transferType to 11, and only then calls selectOtherBankTransfer.
 */
package app.ui;

import android.view.View;

public class PeriodOptionClickListener implements View.OnClickListener {
    public final TransferFragment fragment;

    public PeriodOptionClickListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.otherBankRadio.setChecked(false);
        fragment.ownBankRadio.setChecked(false);
        fragment.rtgsRadio.setChecked(true);

        fragment.transferType = 11;
        TransferFragment.selectOtherBankTransfer(fragment);
    }
}
