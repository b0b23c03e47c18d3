/*
 * On click, closes the retry dialog, clears the static auth code and resets the request reference
 * to "0", then resubmits the transfer with those values.
 */
package app.ui;

import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    public final CashTransferFragment host;

    public DialogCancelListener(CashTransferFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.retryDialog.dismiss();
        CashTransferFragment.authCode = "";
        host.requestReference = "0";
        host.submitTransfer();
    }
}
