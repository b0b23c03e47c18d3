/*
 * Flips the activity's sportsCheck box on each click, then selects or deselects headline "4"
 * through PersonalizeHeadlinesActivity to match the box's new state.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class HeadlineToggleClickListener implements View.OnClickListener {
    public final PersonalizeHeadlinesActivity activity;

    public HeadlineToggleClickListener(PersonalizeHeadlinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new state is read before the box changes, so the check mark and the selection call
        // agree.
        boolean newState = !activity.sportsCheck.isChecked();
        activity.sportsCheck.setChecked(newState);

        if (newState)
            PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(4));
        else
            PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(4));
    }
}
