package app.ui;

import android.view.View;

public class CloseActivityClickListener implements View.OnClickListener {
	public final ButtonHostFragment owner;

	
	public CloseActivityClickListener(ButtonHostFragment owner) {
		this.owner = owner;
	}


	/**
	 * Dismisses the dialog first, then calls finish on what owner.getActivity() returns.
	 */
	public void onClick(View v) {
    	owner.dialog.dismiss();
        owner.getActivity().finish();
	}
}
