/*
 * Opens the mobiloan request screen for loan product "2", or shows the activation dialog instead
 * when the session holds no bank accounts.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.RequestMobiloanActivity;

public class MobiloanClickListener implements View.OnClickListener {
    public final LoanRepayFragment fragment;

    public MobiloanClickListener(LoanRepayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // The shared headers are cleared before either branch, so they are reset even when only
        // the activation dialog appears.
        MobiLoanRequestFragment.requestHeaders = "";
        if (this.fragment.app.getSession().bankAccounts.isEmpty()) {
            AppUtils.showActivateDialog(this.fragment.getActivity());
            return;
        }
        Intent ibp = new Intent(this.fragment.getActivity(), RequestMobiloanActivity.class);
        ibp.putExtra("loan_product", "2");
        // The request type is a shared static field, set to 0 just before this launch.
        HFCLoanProfileActivity.requestType = 0;
        this.fragment.startActivity(ibp, null);
    }
}
