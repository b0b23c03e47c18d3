/*
 * Closes the profile activity's dialog on click, reading activity.dialog at that moment, so the
 * field must hold a dialog by then.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ProfileActivity;

public class ProfileDismissClickListener implements View.OnClickListener {

	public final ProfileActivity activity;

	public ProfileDismissClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Close the dialog
		activity.dialog.dismiss();
	}
}
