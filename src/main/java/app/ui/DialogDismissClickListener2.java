/*
 * Closes the standing-order confirmation dialog, then continues according to the period type.
 */
package app.ui;

import android.view.View;

public class DialogDismissClickListener2 implements View.OnClickListener {
	public final StandingOrderFragment2 owner;

	
	public DialogDismissClickListener2(StandingOrderFragment2 owner) {
		this.owner = owner;
	}

	
	public void onClick(View v) {
		this.owner.confirmDialog.dismiss();
		
		// Period type 2 sends the request straight away; every other type goes through the
		// passcode check first.
		if (this.owner.periodType == 2 ) {
			this.owner.sendInitialRequest();
		}
		else {
			owner.checkPasscode(this.owner);
		}
	}	

}
