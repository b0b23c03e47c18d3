/*
 * Forwards a click on its view to the owning fragment's account spinner, opening the spinner as if
 * it had been tapped directly.
 */
package app.ui;

import android.view.View;

public class ActionButtonClickListener implements View.OnClickListener {
	public final CashTransferFragment owner;

	public ActionButtonClickListener(CashTransferFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.accountSpinner.performClick();
	}
}
