/*
 * Click handler that dismisses the owning ForexAccountFragment's alertDialog.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener15 implements View.OnClickListener {
	public final ForexAccountFragment owner;

	public DismissDialogListener15(ForexAccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.alertDialog.dismiss();
	}
}
