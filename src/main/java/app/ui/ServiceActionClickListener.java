package app.ui;

import android.view.View;

public class ServiceActionClickListener implements View.OnClickListener {
	public final AirtimeFragment owner;

	
	public ServiceActionClickListener(AirtimeFragment owner) {
		this.owner = owner;
	}


	/**
	 * Clears the recipient and asks for the contacts permission.
	 */
	public void onClick(View v) {
		AirtimeFragment.openContactsPicker(owner);
	}

}
