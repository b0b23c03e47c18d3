/*
 * Each click flips the offers checkbox, copies its new state into the settings' showOffers flag
 * and saves the preferences, so the stored value follows the box.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeCheckListener implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public PersonalizeCheckListener(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CheckBox box = activity.offersCheck;
        activity.offersCheck.setChecked(!box.isChecked());
        activity.settings.showOffers = activity.offersCheck.isChecked();
        activity.saveCardPrefs();
    }
}
