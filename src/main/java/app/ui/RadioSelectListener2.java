/*
 * Selects the other-bank option by checking its radio and unchecking the KCB and RTGS radios by
 * hand, then sets transferType to 5 and refreshes the transfer-type options.
 */
package app.ui;

import android.view.View;

public class RadioSelectListener2 implements View.OnClickListener {
    public final CashTransferFragment host;

    public RadioSelectListener2(CashTransferFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {

        host.otherBankRadio.setChecked(true);
        host.kcbRadio.setChecked(false);
        host.rtgsRadio.setChecked(false);
        host.transferType = 5;
        CashTransferFragment.showTransferTypeOptions(host);
    }
}
