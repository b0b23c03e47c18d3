/*
 * Click handler that sets the static MkServicesFragment service code to "MKLPS" and then opens
 * MkServicesActivity from the loan repayment fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkServicesActivity;

public class MkServicesClickListener implements View.OnClickListener {
    public final LoanRepayFragment owner;

    public MkServicesClickListener(LoanRepayFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        // The code is static, so it stays set after this screen is left.
        MkServicesFragment.serviceCode = "MKLPS";
        Intent intent = new Intent(owner.getActivity(), MkServicesActivity.class);
        owner.startActivity(intent, null);
    }
}
