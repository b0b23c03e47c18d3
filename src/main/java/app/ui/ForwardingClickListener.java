package app.ui;

import android.view.View;

/**
 * Forwards the click to the fragment's static form reset for its owner.
 */
public class ForwardingClickListener implements View.OnClickListener {
	public final BuyForexFragment owner;

	public ForwardingClickListener(BuyForexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		BuyForexFragment.resetFormStatic(owner);
	}
}
