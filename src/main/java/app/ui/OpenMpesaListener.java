/*
 * Starts the MPESA activity from the services fragment after resetting MpesaFragment's shared
 * statics. The token, the phone number and both photo URLs become empty strings, prefillPending
 * becomes false and networkCode is set to a fixed code, all before startActivity, so none keeps an
 * earlier value.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class OpenMpesaListener implements View.OnClickListener {

    public final ServicesFragment fragment;

    public OpenMpesaListener(ServicesFragment servicesFragment) {
        this.fragment = servicesFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "vmcashin";
        MpesaFragment.phoneNumber = "";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;
        Intent intent = new Intent(this.fragment.getActivity(), MPESAActivity.class);
        this.fragment.startActivity(intent, null);
    }
}
