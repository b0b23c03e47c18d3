package app.ui;

import android.view.View;

// Hands the click over to the owning fragment
public class ItemActionClickListener implements View.OnClickListener {
	public final AccountScreen owner;

	public ItemActionClickListener(final AccountScreen host) {
		owner = host;
	}

	@Override
	public void onClick(final View v) {
		// The listener only forwards its owner; the confirmation logic lives in AccountScreen.confirmRepayment.
		owner.confirmRepayment();
	}
}
