/*
 * Forwards a click to CashTransferFragment.startMobileMode for the fragment given at construction.
 */
package app.ui;

import android.view.View;

public class ActionClickListener23 implements View.OnClickListener {
	
	public final CashTransferFragment owner;
	
	public ActionClickListener23(CashTransferFragment owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		CashTransferFragment.startMobileMode(owner);
	}
}
