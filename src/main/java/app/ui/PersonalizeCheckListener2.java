/*
 * Copies the card1Check checkbox state into settings.showMap on the activity and then calls
 * saveCardPrefs. The settings field is updated first, so the save sees the new value.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeCheckListener2 implements View.OnClickListener {
	public final PersonalizeActivity activity;

	public PersonalizeCheckListener2(PersonalizeActivity personalizeActivity) {
        this.activity = personalizeActivity;
	}

	@Override
    public void onClick(View v) {
        PersonalizeActivity personalizeActivity = this.activity;
        personalizeActivity.settings.showMap = personalizeActivity.card1Check.isChecked();
        personalizeActivity.saveCardPrefs();
    }
}
