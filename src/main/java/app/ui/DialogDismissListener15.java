/*
 * On any dialog button, dismisses the options dialog of the task's fragment; the dialog argument
 * and the button index are not read.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Listener that dismisses the owner fragment's options dialog.
 */
public class DialogDismissListener15 implements DialogInterface.OnClickListener {
	public final BillSelection.AccountUpdateTask owner;

	public DialogDismissListener15(BillSelection.AccountUpdateTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.optionsDialog.dismiss();
	}
}
