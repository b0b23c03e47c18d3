/*
 * On click, checks the session's bank accounts: with none it shows the activation dialog,
 * otherwise it shows the host's confirmation dialog.
 */
package app.ui;

import android.view.View;

public class CheckoutClickListener implements View.OnClickListener {
    public final MerchantPayFragment host;

    public CheckoutClickListener(MerchantPayFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.app.getSession().bankAccounts.isEmpty()) {
            AppUtils.showActivateDialog(host.getActivity());
        } else {
            host.showConfirmDialog();
        }
    }
}
