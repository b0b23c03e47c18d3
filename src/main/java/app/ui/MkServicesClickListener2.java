/*
 * Starts MkServicesActivity from the account fragment after setting the shared static serviceCode.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkServicesActivity;

public class MkServicesClickListener2 implements View.OnClickListener {
    public final MkAccountFragment fragment;

    public MkServicesClickListener2(MkAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // The code reaches the next screen through the static field rather than the Intent, so it
        // has to be set before startActivity.
        MkServicesFragment.serviceCode = "MKM2B";
        Intent myIntent = new Intent(fragment.getActivity(), MkServicesActivity.class);
        fragment.startActivity(myIntent, null);
    }
}
