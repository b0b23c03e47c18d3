package app.ui;

import android.view.View;

public class ShareClickListener implements View.OnClickListener {
	public final EnterRecipientFragment owner;

	public ShareClickListener(EnterRecipientFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Delegates to the fragment's static runSelectKcb with this listener's owner.
		EnterRecipientFragment.runSelectKcb(this.owner);
	}
}
