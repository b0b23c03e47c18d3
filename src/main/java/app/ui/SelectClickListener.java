/*
 * Click handler that passes the digit 0 to the owning SendMoneyFragment's submitDigit on each tap.
 */
package app.ui;

import android.view.View;

public class SelectClickListener implements View.OnClickListener{

	public final SendMoneyFragment owner;

	public SelectClickListener(SendMoneyFragment billFragment) {
		owner = billFragment;
	}

	@Override
	public void onClick(View v) {
		owner.submitDigit(0);
	}

}
