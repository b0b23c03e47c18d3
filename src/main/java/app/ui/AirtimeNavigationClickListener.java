/*
 * Starts the airtime activity from the services fragment after resetting the airtime fragment's
 * shared static fields: linked mode and the prefill flag off, and the code, number, prefilled
 * number and image address emptied.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class AirtimeNavigationClickListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public AirtimeNavigationClickListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AirtimeFragment.linkedMode = false;
        AirtimeFragment.authCode = "";
        AirtimeFragment.phoneNumber = "";
        AirtimeFragment.prefilledNumber = "";
        AirtimeFragment.recipientImageUrl = "";
        AirtimeFragment.pendingPrefill = false;
        // The intent is built from the fragment's getActivity() value, so the fragment must still
        // be attached when clicked.
        Intent intent = new Intent(owner.getActivity(), AirtimeActivity.class);
        owner.startActivity(intent, null);

    }
}
