/*
 * Click handler that stores a fixed code in MkServicesFragment's static serviceCode field and then
 * starts the services activity. The value is set before that activity is created.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkServicesActivity;

public class OpenServicesListener implements View.OnClickListener {
    public final MkAccountFragment host;

    public OpenServicesListener(MkAccountFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        MkServicesFragment.serviceCode = "MKB2M";
        Intent intent = new Intent(host.getActivity(), MkServicesActivity.class);
        host.startActivity(intent, null);
    }
}
