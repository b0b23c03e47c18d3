package app.ui;

import android.view.View;

public class DialogDismissFinishListener implements View.OnClickListener {
	public final RraPaymentFragment screen;

	public DialogDismissFinishListener(final RraPaymentFragment owner) {
		screen = owner;
	}

	/**
	 * The timeout dialog is dismissed before the host screen is finished.
	 */
	@Override
	public void onClick(final View v) {
		// Cancel dialog
		screen.timeoutDialog.dismiss();
		// Quit activity
		screen.g().finish();
	}
}
