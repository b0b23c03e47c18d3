/*
 * Resets the name line's background to white on every text change in the account-opening form,
 * clearing any error highlight; the before and after callbacks are empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class FieldErrorClearWatcher implements TextWatcher  {
	public final OpenAccountFragment owner;

	
	public FieldErrorClearWatcher(OpenAccountFragment owner) {
		this.owner = owner;
	}

	
	public void afterTextChanged(Editable s) {
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.owner.nameLine.setBackgroundResource(android.R.color.white);		
	}

}
