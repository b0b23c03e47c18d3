package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class SchoolFeesClickListener implements View.OnClickListener {
    public final HomeFragment preferencesFragment;

    public SchoolFeesClickListener(HomeFragment preferencesFragment) {
        this.preferencesFragment = preferencesFragment;
    }

    @Override
    public void onClick(View v) {
        // Update preferences to indicate the icon is no longer new
        preferencesFragment.prefsEditor.putBoolean(AppConstants.prefNewIconFlag, false);
        // apply() writes the flag asynchronously, so the click is not blocked.
        preferencesFragment.prefsEditor.apply();

        // Set up the intent for FundsTransferActivity
        Intent i = new Intent(preferencesFragment.getActivity(), FundsTransferActivity.class);
        // The static flow type must be set before the activity below is started.
        HFCSchoolFeesUserRecipientsActivity.flowType = 3;

        // Reset session key and paymentType flag
        BillFragment2.sessionKey = "";
        // Bill state is cleared so the new flow starts without an earlier session key.
        BillFragment2.paymentTypeSet = false;

        // Start the HFCSchoolFeesUserRecipientsActivity
        i = new Intent(preferencesFragment.getActivity(), HFCSchoolFeesUserRecipientsActivity.class);
        preferencesFragment.startActivity(i, null);
    }
}
