/*
 * Click listener that dismisses the dialog field of its HFCSchoolFeesUserRecipientsActivity and
 * does nothing else.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class SchoolFeesDismissListener implements View.OnClickListener {
	public final HFCSchoolFeesUserRecipientsActivity owner;

	public SchoolFeesDismissListener(HFCSchoolFeesUserRecipientsActivity instance) {
		owner = instance;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
}
