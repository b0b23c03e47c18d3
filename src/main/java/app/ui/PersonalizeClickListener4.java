/*
 * Checkbox handler that stores the stocks card setting, saves the card preferences, opens stocks
 * settings only when the box is checked, and then calls onIdle.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeClickListener4 implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public PersonalizeClickListener4(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored and saved before settings open, so the saved value matches the checkbox.
        activity.settings.showStocks = activity.card2Check.isChecked();
        activity.saveCardPrefs();

        if (activity.card2Check.isChecked()) {
            activity.openStocksSettings();
        }

        activity.onIdle();
    }
}
