/*
 * Closes the send-money confirmation dialog, then asks the host fragment to prompt for the PIN.
 */
package app.ui;

import android.view.View;

public class DismissRetryListener implements View.OnClickListener {
    public final SendMoneyFragment host;

    public DismissRetryListener(SendMoneyFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.confirmDialog.dismiss();
        host.promptForPin();
    }
}
