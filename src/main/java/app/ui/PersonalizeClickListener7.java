/*
 * Lets a click anywhere on the row toggle the world headline checkbox, then adds or removes
 * headline id "5" from the activity's selection to match.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class PersonalizeClickListener7 implements View.OnClickListener {
	public final PersonalizeHeadlinesActivity activity;

	public PersonalizeClickListener7(PersonalizeHeadlinesActivity a) {
		activity = a;
	}
	
    @Override
    public void onClick(View v) {
        // The new state is computed from the checkbox before setChecked runs, so the add or remove
        // call below follows the state the user sees.
        boolean isChecked = !activity.worldCheck.isChecked();

        activity.worldCheck.setChecked(isChecked);

        if (isChecked) {
            PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(5));
        } else {
            PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(5));
        }
    }
}
