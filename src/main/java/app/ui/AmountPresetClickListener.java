/*
 * Each click adds the digit 8 to the owning fragment's PIN entry through its static addPinDigit
 * helper.
 */
package app.ui;

import android.view.View;

public class AmountPresetClickListener implements View.OnClickListener {
	public final SecureMessageFragment owner;


    public AmountPresetClickListener(SecureMessageFragment owner) {
        this.owner = owner;
    }


	public void onClick(View v) {
		SecureMessageFragment.addPinDigit(this.owner, 8);
	}
}
