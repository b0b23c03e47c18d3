/*
 * Starts AirtimeActivity from the services screen after resetting the static fields on
 * AirtimeFragment, so each new airtime flow begins unlinked, with no auth code, number, prefill or
 * recipient image left over from an earlier flow.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class AirtimeOpenListener implements View.OnClickListener {

    public final ServicesFragment owner;

    public AirtimeOpenListener(ServicesFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        //launch airtime activity
        AirtimeFragment.linkedMode = false;
        AirtimeFragment.authCode = "";
        AirtimeFragment.phoneNumber = "";
        AirtimeFragment.prefilledNumber = "";
        AirtimeFragment.recipientImageUrl = "";
        AirtimeFragment.pendingPrefill = false;
        Intent intent = new Intent(owner.getActivity(), AirtimeActivity.class);
        owner.startActivity(intent, null);
    }
}
