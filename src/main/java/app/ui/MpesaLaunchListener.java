/*
 * Opens the M-PESA screen from the services fragment. Before starting it, the click resets
 * MpesaFragment's shared static fields, so the new screen starts with an empty token, phone number
 * and photo URLs and no pending prefill.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class MpesaLaunchListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public MpesaLaunchListener(ServicesFragment host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {

        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "28";
        MpesaFragment.phoneNumber = "";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;

        Intent intent = new Intent(owner.getActivity(), MPESAActivity.class);
        owner.startActivity(intent, null);
    }
}
