/*
 * Sets the static ActionScreen.recipientType from the spinner: item 0 gives 3 and focuses the
 * account field, and any other item gives 4 and opens contacts.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class CurrencySpinnerListener implements AdapterView.OnItemSelectedListener {

	public final ActionScreen owner;

	public CurrencySpinnerListener(ActionScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View imm,
			int position, long id) {
		// The type is set before the call, so a swallowed exception still leaves it changed.
		try {
			if (position == 0) {
				ActionScreen.recipientType = 3;
				owner.accountInput.requestFocus();
			} else {
				ActionScreen.recipientType = 4;
				owner.openContactsList();
			}
		} catch (Exception ex) {
			
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
