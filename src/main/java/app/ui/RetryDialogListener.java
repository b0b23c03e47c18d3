/*
 * Click handler that closes the owner's confirmDialog and then calls its checkPasscode.
 */
package app.ui;

import android.view.View;

public class RetryDialogListener implements View.OnClickListener {
	public final TargetSavingsFragment2 owner;

	public RetryDialogListener(TargetSavingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed first so it is not left on screen while the passcode check runs.
		owner.confirmDialog.dismiss();
		owner.checkPasscode();
	}
}
