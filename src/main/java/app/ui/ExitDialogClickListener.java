package app.ui;

import android.content.DialogInterface;

public class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {
	public final ExitDialogs.ExitDialogHolder holder;

	public ExitDialogClickListener(final ExitDialogs.ExitDialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.exitDialogs.dialog.dismiss();
		holder.exitDialogs.getActivity().finish();
	}
}
