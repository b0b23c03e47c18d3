/*
 * On each click, copies the offers checkbox state into the activity's settings and saves the card
 * preferences.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeClickListener implements View.OnClickListener {

    public final PersonalizeActivity activity;

    public PersonalizeClickListener(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is set first so that the save writes the new value.
        activity.settings.showOffers = activity.offersCheck.isChecked();
        activity.saveCardPrefs();
    }
}
