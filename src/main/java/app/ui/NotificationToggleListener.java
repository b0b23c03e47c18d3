/*
 * Flips the offer-notification checkbox on click and saves the new state to shared preferences
 * straight away.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class NotificationToggleListener implements View.OnClickListener {
	public final PersonalizeActivity activity;


    public NotificationToggleListener(PersonalizeActivity activity) {
        this.activity = activity;
    }


	public void onClick(View v) {
        activity.notificationsCheck.setChecked(!activity.notificationsCheck.isChecked()); //Toggle the Checkbox

        //Save value as soon as it's toggled
	    boolean notifValue = activity.notificationsCheck.isChecked();
        activity.prefsEditor.putBoolean("PS_OFFER_NOTIFICATIONS_ON", notifValue);
        // commit writes the preference synchronously on the calling thread.
        activity.prefsEditor.commit();        
	}
}
