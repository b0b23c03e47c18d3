/*
 * Toggles headline category "4" on the personalize screen. When sportsCheck is checked after the
 * click, selectHeadline is called with it; otherwise deselectHeadline is called. The checkbox is
 * read at click time.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class PersonalizeToggleListener implements View.OnClickListener {
    public final PersonalizeHeadlinesActivity activity;

    public PersonalizeToggleListener(PersonalizeHeadlinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sportsCheck.isChecked()) {
            PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(4));
        } else {
            PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(4));
        }
    }
}
