package app.ui;

import android.view.View;

public class ForexClickListener implements View.OnClickListener {
	public final ForexScreen owner;

	public ForexClickListener(final ForexScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Delegates the confirm action to the screen's static handler for its owner.
		ForexScreen.onConfirmClicked(owner);
	}

		
}
