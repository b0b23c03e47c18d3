/*
 * Keeps one headline selection in step with the activity's worldCheck box: each click selects the
 * headline given as the string "5" when the box is checked and deselects it otherwise.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class HeadlinesCheckListener implements View.OnClickListener {
    public final PersonalizeHeadlinesActivity activity;

    public HeadlinesCheckListener(PersonalizeHeadlinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.worldCheck.isChecked()) {
            PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(5));
        } else {
            PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(5));
        }
    }
}
