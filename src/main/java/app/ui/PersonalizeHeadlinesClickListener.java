/*
 * Keeps the headline selection in step with the lifestyle checkbox: each click selects the value
 * "3" when the box is checked and deselects it otherwise.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class PersonalizeHeadlinesClickListener implements View.OnClickListener {
    public final PersonalizeHeadlinesActivity activity;

    public PersonalizeHeadlinesClickListener(PersonalizeHeadlinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.lifestyleCheck.isChecked()) {
            PersonalizeHeadlinesActivity.selectHeadline(this.activity, String.valueOf(3));
        } else {
            PersonalizeHeadlinesActivity.deselectHeadline(this.activity, String.valueOf(3));
        }
    }
}
