/*
 * On click, dismisses the fragment's PIN dialog before calling its submitPin, so the dialog is
 * closed before submission starts.
 */
package app.ui;

import android.view.View;

public class DismissAndReopenListener implements View.OnClickListener {
	public final WuReceiveFragment owner;

	public DismissAndReopenListener(WuReceiveFragment instance) {
		owner = instance;
	}

	@Override
	public void onClick(View v) {
		owner.pinDialog.dismiss();
		 owner.submitPin();
	}
}
