/*
 * Click handler that calls resetForm on its ConfirmDialogFragment2 owner on every click, whatever
 * view was tapped.
 */
package app.ui;

import android.view.View;

public class ForwardingClickListener implements View.OnClickListener {
	public final ConfirmDialogFragment2 owner;

	public ForwardingClickListener(ConfirmDialogFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.resetForm();
	}
}
