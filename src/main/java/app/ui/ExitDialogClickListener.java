/*
 * Dialog button handler that dismisses the error dialog held by the task's exitDialogs. It then
 * finishes the activity that exitDialogs returns from getActivity.
 */
package app.ui;

import android.content.DialogInterface;

public class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {
	public final StocksFragment.StocksLoadTask holder;

	public ExitDialogClickListener(final StocksFragment.StocksLoadTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.exitDialogs.errorDialog.dismiss();
		holder.exitDialogs.getActivity().finish();
	}
}
