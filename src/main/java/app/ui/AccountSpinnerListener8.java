/*
 * Updates the owner's duration and pending message from spinner choices: item 0 sets
 * durationMonths to 0 and keeps the message, and any other item reads both from durationList at
 * the same index.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Listener that stores the id and label of the selected spinner item.
 */
public class AccountSpinnerListener8 implements AdapterView.OnItemSelectedListener {
	public final AccountSettingsFragment owner;

	public AccountSpinnerListener8(AccountSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			HashMap<String, String> selected = owner.durationList.get(position);
			// Long.parseLong throws NumberFormatException when the "4" value is missing or not a
			// whole number, and nothing here catches it.
			owner.durationMonths = Long.parseLong(selected.get("4"));
			owner.pendingMessage = selected.get(AppConstants.sourceLabel);
		} else {
			owner.durationMonths = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
