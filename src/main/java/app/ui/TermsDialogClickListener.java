/*
 * Reaches the activity through the load task it holds: it dismisses the error dialog, then
 * finishes the activity, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.TermsActivity;

/**
 * Listener that dismisses the terms dialog and closes the activity.
 */
public class TermsDialogClickListener implements DialogInterface.OnClickListener {
	public final TermsActivity.TermsLoadTask holder;

	public TermsDialogClickListener(TermsActivity.TermsLoadTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.activity.errorDialog.dismiss();
		holder.activity.finish();
	}
}
