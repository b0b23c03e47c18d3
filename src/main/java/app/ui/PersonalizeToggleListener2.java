/*
 * Tap handler for a settings row: it flips the deals check box, copies the new state into
 * settings.showDeals and saves it through saveCardPrefs.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeToggleListener2 implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public PersonalizeToggleListener2(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dealsCheck.setChecked(!activity.dealsCheck.isChecked());
        // The value is read back from the check box after the flip, so the stored setting matches
        // what the box shows.
        activity.settings.showDeals = activity.dealsCheck.isChecked();
        activity.saveCardPrefs();
    }
}
