/*
 * Keeps headline "1" in step with the activity's newsCheck box: each click reads the box's current
 * state and calls the activity's static select or deselect helper.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class HeadlinesCheckClickListener implements View.OnClickListener {

	public final PersonalizeHeadlinesActivity activity;

	public HeadlinesCheckClickListener(PersonalizeHeadlinesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Checked adds the headline and unchecked removes it, so the state wins over the click
		// count.
		if (activity.newsCheck.isChecked()) {
			PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(1));
		} else {
			PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(1));
		}

	}
}
