/*
 * Toggles the business checkbox on PersonalizeHeadlinesActivity on each click of the attached
 * view, then selects or deselects headline "2" to match the new checked state.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class HeadlinesToggleListener2 implements View.OnClickListener {

	/** The activity. */
	public final PersonalizeHeadlinesActivity activity;

	/**
	 * Instantiates a new headlines toggle listener.
	 *
	 * @param activity the activity
	 */
	public HeadlinesToggleListener2(PersonalizeHeadlinesActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		// The new state is the inverse of the current one, e.g. unchecked gives true, which
		// selects "2".
		final boolean checked = !activity.businessCheck.isChecked();
		activity.businessCheck.setChecked(checked);
		if (checked) {
			PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(2));
		} else {
			PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(2));
		}
	}
}
