/*
 * Opens the airtime screen in a fresh state. It resets six static AirtimeFragment fields to false
 * or empty strings, then starts AirtimeActivity with no extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class Set257BuyAirtimeListener   implements View.OnClickListener {
    public final ServicesFragment owner;

    public Set257BuyAirtimeListener(ServicesFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // These fields are static and outlive any single fragment, so they are cleared before each
        // launch to keep values from an earlier use from carrying over.
        AirtimeFragment.linkedMode = false;
        AirtimeFragment.authCode = "";
        AirtimeFragment.phoneNumber = "";
        AirtimeFragment.prefilledNumber = "";
        AirtimeFragment.recipientImageUrl = "";
        AirtimeFragment.pendingPrefill = false;
        Intent intent = new Intent(this.owner.getActivity(), AirtimeActivity.class);
        this.owner.startActivity(intent, null);
    }
}
