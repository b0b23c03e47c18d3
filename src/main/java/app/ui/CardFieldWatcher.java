/*
 * Watches an input field and, on each text change, sets the activity's separator2 view background
 * to the platform white colour; the before and after hooks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

public class CardFieldWatcher implements TextWatcher {

	public final AddCardActivity activity;

	public CardFieldWatcher(AddCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every edit, so repeated typing just reapplies the same background.
		activity.separator2.setBackgroundResource(android.R.color.white);

	}

}
