/*
 * Resets MpesaFragment's static fields before launching MPESAActivity. The token, the phone number
 * and both photo URLs become empty, prefillPending becomes false and networkCode gets its fixed
 * default, so nothing from an earlier visit carries into the new screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class StartMpesaListener2 implements View.OnClickListener {
    public final ServicesFragment host;
    public StartMpesaListener2(ServicesFragment host) {
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "MTN";
        MpesaFragment.phoneNumber = "";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;
        Intent im = new Intent(host.getActivity(), MPESAActivity.class);
        host.startActivity(im, null);
    }
}
