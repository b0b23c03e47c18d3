/*
 * On click, copies the phone number stored under PS_USER_PHONE_NUMBER_TEMP in the activity's
 * preferences, or an empty string when absent, into the static FormFragment2.phoneNumber, then
 * starts RegisterMobileBankingActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.NonCustomerOptionsActivity;
import ke.co.hfgroup.android.RegisterMobileBankingActivity;

public class RegisterClickListener implements View.OnClickListener {

	/** The activity. */
	public final NonCustomerOptionsActivity activity;

	/**
	 * Instantiates a new register click listener.
	 *
	 * @param activity the activity
	 */
	public RegisterClickListener(NonCustomerOptionsActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The static field is written before startActivity, so it already holds the number when
		// the launched screen starts.
		FormFragment2.phoneNumber = activity.preferences.getString("PS_USER_PHONE_NUMBER_TEMP", "");
		Intent launchActivity = new Intent(activity,
				RegisterMobileBankingActivity.class);
		activity.startActivity(launchActivity);
	}
}
