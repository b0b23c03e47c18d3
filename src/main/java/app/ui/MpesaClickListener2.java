/*
 * Clears the static fields of MpesaFragment, setting networkCode to "amcashin" and prefillPending
 * to false, then starts the imported activity from the services fragment. The reset happens before
 * the launch, so the new screen begins from these values rather than from a previous session's
 * input.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class MpesaClickListener2 implements View.OnClickListener
{
    public final ServicesFragment owner;

    public MpesaClickListener2(ServicesFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        // Reset all existing values for the send money fragment class
        MpesaFragment.securityToken = "";
        MpesaFragment.networkCode = "amcashin";
        MpesaFragment.phoneNumber = "";
        MpesaFragment.fallbackPhotoUrl = "";
        MpesaFragment.recipientPhotoUrl = "";
        MpesaFragment.prefillPending = false;

        // Open activity
        Intent intent = new Intent(owner.getActivity(), MPESAActivity.class);
        owner.startActivity(intent, null);
    }
}
