/*
 * Opens the activity's forex settings on click, but only while card3Check is checked. With the box
 * unchecked, the click has no effect.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeToggleListener4   implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public PersonalizeToggleListener4(PersonalizeActivity personalizeActivity) {
        this.activity = personalizeActivity;
    }

    public void onClick(View v) {
        if (this.activity.card3Check.isChecked()) {
            this.activity.openForexSettings();
        }
    }
}
