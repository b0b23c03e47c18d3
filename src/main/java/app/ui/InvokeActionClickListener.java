/*
 * Click listener that passes the MpesaFragment it was built with to MpesaFragment.refreshRecipient
 * on every click.
 */
package app.ui;

import android.view.View;

public class InvokeActionClickListener implements View.OnClickListener {
	public final MpesaFragment owner;

	public InvokeActionClickListener(MpesaFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		MpesaFragment.refreshRecipient(owner);
	}
}
