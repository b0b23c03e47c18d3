package app.ui;

import android.view.View;

public class ShareClickListener implements View.OnClickListener {
	public final ActionScreen owner;

	public ShareClickListener(ActionScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Delegates to the fragment's static runSelectKcb with this listener's owner.
		ActionScreen.runSelectKcb(this.owner);
	}
}
