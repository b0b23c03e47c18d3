/*
 * Closes the fragment's pending dialog and then calls its submitPin again, so each click triggers
 * another submission.
 */
package app.ui;

import android.view.View;

public class DismissAndRetryListener implements View.OnClickListener {
	public final StandingOrderFragment owner;

	public DismissAndRetryListener(StandingOrderFragment instance) {
		owner = instance;
	}

	@Override
	public void onClick(View arg0) {
		owner.pendingDialog.dismiss();
		owner.submitPin();
	}
}
