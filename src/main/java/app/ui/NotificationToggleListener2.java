/*
 * Click handler that reads the activity's notificationsCheck state and writes it under
 * PS_OFFER_NOTIFICATIONS_ON with a synchronous commit, so the stored flag matches the checkbox
 * after each tap.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class NotificationToggleListener2 implements View.OnClickListener {
	public final PersonalizeActivity activity;

	public NotificationToggleListener2(PersonalizeActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		PersonalizeActivity activity=this.activity;
		boolean checked=activity.notificationsCheck.isChecked();
		activity.prefsEditor.putBoolean("PS_OFFER_NOTIFICATIONS_ON", checked);
		activity.prefsEditor.commit();
	}
    
}
