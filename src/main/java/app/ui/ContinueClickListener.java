package app.ui;

import android.view.View;

public class ContinueClickListener implements View.OnClickListener {
    public final LoanRepayFragment serviceFragment;

    public ContinueClickListener(LoanRepayFragment serviceFragment) {
        this.serviceFragment = serviceFragment;
    }

    @Override
    public void onClick(View v) {
        // With no accounts, activation is shown before any default account is considered.
        if (serviceFragment.app.getSession().bankAccounts.isEmpty()) {
            // No accounts are available: show activation dialog
            AppUtils.showActivateDialog(serviceFragment.getActivity());
        } else if (!serviceFragment.app.getSession().defaultAccount.equals("")) {
            // Default account exists: use it for submission
            serviceFragment.selectedAccount = serviceFragment.app.getSession().defaultAccount;
            // The default account is stored on the fragment first, so submission uses it.
            serviceFragment.submitWithAccount();
        } else {
            // Let the user choose an account
            serviceFragment.chooseAccount();
        }
    }
}
