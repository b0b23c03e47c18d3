package app.ui;

import android.view.View;

public class ForexClickListener implements View.OnClickListener {
	public final TopUpFragment owner;

	public ForexClickListener(final TopUpFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Delegates the confirm action to the owner screen's confirmation dialog.
		owner.showConfirmDialog();
	}

		
}
