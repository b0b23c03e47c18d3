/*
 * Resets MpesaFragment's static fields before opening MPESAActivity: the token, phone number and
 * both photo URLs become empty strings, the network code becomes "TGO" and prefillPending becomes
 * false. Because the fields are static, clearing them first keeps values from an earlier visit out
 * of the new screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class StartMpesaListener implements View.OnClickListener {
    public final ServicesFragment host;


    public StartMpesaListener(ServicesFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "TGO";
        MpesaFragment.phoneNumber = "";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;
        Intent wireIntent = new Intent(host.getActivity(), MPESAActivity.class);
        host.startActivity(wireIntent, null);
    }
}
