/*
 * Guards the repay action: with no bank accounts in the session it shows the activation dialog,
 * otherwise it asks the loan-status fragment to show its confirmation dialog.
 */
package app.ui;

import android.view.View;

public class RepayGuardClickListener implements View.OnClickListener {
    public final LoanStatusFragment host;

    public RepayGuardClickListener(LoanStatusFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        if (host.app.getSession().bankAccounts.isEmpty()) {
            AppUtils.showActivateDialog(host.getActivity());
        } else {
            host.showConfirmDialog();
        }
    }
}
