/*
 * Forwards each click to the account spinner of the SessionState2 it was given, opening that
 * spinner.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener6 implements View.OnClickListener {
	public final SessionState2 owner;

	public ProxyClickListener6(SessionState2 state) {
		owner = state;
	}

	@Override
	public void onClick(View v) {
		owner.accountSpinner.performClick();
	}
}
