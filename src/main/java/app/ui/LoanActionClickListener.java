/*
 * Opens MkServicesActivity after setting the static service code it will read. The code is MKLPS
 * when the shared account summary has a group, and MKLRS otherwise, including when no summary is
 * loaded.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkServicesActivity;

public class LoanActionClickListener implements View.OnClickListener {
    public final MkAccountFragment fragment;

    public LoanActionClickListener(MkAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (MkAccountFragment.accountSummary != null && MkAccountFragment.accountSummary.group != null) {
            MkServicesFragment.serviceCode = "MKLPS";
        } else {
            MkServicesFragment.serviceCode = "MKLRS";
        }
        Intent intent = new Intent(fragment.getActivity(), MkServicesActivity.class);
        fragment.startActivity(intent, null);
    }
}
