/*
 * A button handler for the fragment's timeout dialog: it dismisses the dialog first, then finishes
 * the host activity, closing the whole screen.
 */
package app.ui;

import android.view.View;

public class DialogDismissFinishListener implements View.OnClickListener {
	public final AmountInputFragment screen;

	public DialogDismissFinishListener(final AmountInputFragment owner) {
		screen = owner;
	}

	@Override
	public void onClick(final View v) {
		// Cancel dialog
		screen.timeoutDialog.dismiss();
		// Quit activity
		screen.getActivity().finish();
	}
}
