/*
 * Starts a mobile money payment on the MTN network. It clears the static token, phone and photo
 * fields on MpesaFragment, sets networkCode to "MTN" and turns prefillPending off, then opens
 * MPESAActivity. The fields are reset before the activity starts.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class MtnPaymentClickListener implements View.OnClickListener {
    public final ServicesFragment fragment;

    public MtnPaymentClickListener(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "MTN";
        MpesaFragment.phoneNumber="";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;

        Intent mp = new Intent(fragment.getActivity(), MPESAActivity.class);
        fragment.startActivity(mp, null);
    }
}
