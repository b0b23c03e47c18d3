package app.ui;

import android.view.View;

/**
 * Each tap appends digit 0 to the owning fragment's PIN entry.
 */
public class SelectClickListener implements View.OnClickListener{

	public final BillFragment owner;

	public SelectClickListener(BillFragment billFragment) {
		owner = billFragment;
	}

	@Override
	public void onClick(View v) {
		BillFragment.appendPinDigit(owner, 0);
	}

}
