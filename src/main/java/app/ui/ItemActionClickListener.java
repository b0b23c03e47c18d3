package app.ui;

import android.view.View;

// Hands the click over to the owning fragment
public class ItemActionClickListener implements View.OnClickListener {
	public final RepayLoanFragment owner;

	public ItemActionClickListener(final RepayLoanFragment host) {
		owner = host;
	}

	@Override
	public void onClick(final View v) {
		// The listener only forwards its owner; the confirmation logic lives in RepayLoanFragment.
		RepayLoanFragment.confirmRepaymentFrom(owner);
	}
}
