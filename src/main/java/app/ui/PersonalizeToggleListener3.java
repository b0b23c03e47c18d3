/*
 * Keeps headline personalisation in step with businessCheck: on click, a checked box selects
 * headline id "2" and an unchecked box deselects it.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class PersonalizeToggleListener3 implements View.OnClickListener {
    public final PersonalizeHeadlinesActivity activity;

    public PersonalizeToggleListener3(PersonalizeHeadlinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.businessCheck.isChecked()) {
            PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(2));
        } else {
            PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(2));
        }
    }
}
