package app.ui;

import android.view.View;

/**
 * Listener that passes keypad digit 5 to the owner.
 */
public class RequestClickListener implements View.OnClickListener {
	public final WuReceiveFragment owner;

	public RequestClickListener(WuReceiveFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Each keypad button has its own listener; this one always passes 5.
		WuReceiveFragment.appendPinDigit(owner, 5);
	}
}
