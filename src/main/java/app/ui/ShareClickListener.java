package app.ui;

import android.view.View;

public class ShareClickListener implements View.OnClickListener {
	public final ActionScreen owner;

	public ShareClickListener(ActionScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Delegates to selectKcbBank of this listener's owner.
		this.owner.selectKcbBank();
	}
}
