/*
 * Clears the cached auth code on AccountScreen, then opens the loan repayment activity. If the
 * session has no bank accounts, it shows the activation dialog instead.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.RepayMobiloanActivity;

public class RepayClickListener implements View.OnClickListener {
    public final LoanRepayFragment host;

    public RepayClickListener(LoanRepayFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // The code is cleared before the account check, so even a blocked attempt drops the cached
        // value.
        AccountScreen._cachedAuthCode = "";
        if (host.app.getSession().bankAccounts.isEmpty()) {
            AppUtils.showActivateDialog(host.getActivity());
            return;
        }
        host.startActivity(new Intent(host.getActivity(), RepayMobiloanActivity.class), null);
    }
}
