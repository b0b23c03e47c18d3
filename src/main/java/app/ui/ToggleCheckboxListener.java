/*
 * Click handler that flips the first card checkbox, copies its new state into the settings'
 * showMap flag, then saves the card preferences.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import ke.co.hfgroup.android.PersonalizeActivity;

public class ToggleCheckboxListener implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public ToggleCheckboxListener(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkView1 = activity.card1Check;
        checkView1.setChecked(!checkView1.isChecked());
        // The checkbox is read again after the flip, so showMap holds the new state. saveCardPrefs
        // runs after this assignment.
        this.activity.settings.showMap = activity.card1Check.isChecked();
        this.activity.saveCardPrefs();
    }
}
