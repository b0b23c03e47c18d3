/*
 * Copies the deals checkbox state into the activity's settings before saving the card preferences,
 * so the save sees the new value.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeClickListener2 implements View.OnClickListener {

    public final PersonalizeActivity activity;

    public PersonalizeClickListener2(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.showDeals = activity.dealsCheck.isChecked();
        activity.saveCardPrefs();
    }
}
