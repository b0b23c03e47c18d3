/*
 * Resets the new-PIN line's background to white on every text change, so an error highlight clears
 * as soon as the user edits; the other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class AmountFieldErrorClearWatcher  implements TextWatcher  {
	public final ChangePinFragment owner;


    public AmountFieldErrorClearWatcher(ChangePinFragment owner) {
        this.owner = owner;
    }


	public void afterTextChanged(Editable s) {
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.newPinLine.setBackgroundResource(android.R.color.white);		
	}

}
