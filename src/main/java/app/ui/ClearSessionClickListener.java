package app.ui;

import android.view.View;

/**
 * Listener that dismisses the confirm dialog, clears the stored session key
 * and pending value, and runs the owner's check again.
 */
public class ClearSessionClickListener implements View.OnClickListener {
	public final ConfirmDialogFragment2 owner;

	public ClearSessionClickListener(ConfirmDialogFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.confirmDialog.dismiss();
		// finalKey is static, so clearing it resets the key for every instance, not just this
		// owner.
		ConfirmDialogFragment2.finalKey = "";
		owner.service_auth_ref = "";
		// The check runs after both values are cleared, so it starts with an empty key and auth
		// reference.
		owner.checkPlayServices();
	}
}
