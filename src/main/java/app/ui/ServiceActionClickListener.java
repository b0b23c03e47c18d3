package app.ui;

import android.view.View;

public class ServiceActionClickListener implements View.OnClickListener {
	public final AirtimeFragment owner;

	
	public ServiceActionClickListener(AirtimeFragment owner) {
		this.owner = owner;
	}


	/**
	 * Returns the airtime fragment to its home state.
	 */
	public void onClick(View v) {
		owner.returnToAirtimeHome(this.owner);
	}

}
