/*
 * Resets MpesaFragment's static fields to a fresh state, with network code "2", before opening
 * MPESAActivity from the services fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class MpesaStartClickListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public MpesaStartClickListener(ServicesFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        // These are static fields, so values from an earlier visit would otherwise carry over into
        // the new screen.
        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "2";
        MpesaFragment.phoneNumber = "";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;
        Intent intent = new Intent(owner.getActivity(), MPESAActivity.class);
        owner.startActivity(intent, null);
    }
}
