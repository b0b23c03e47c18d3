/*
 * Handles a button on the contact request task's dialog. It reaches the outer ContactMeFragment
 * through the task and dismisses that fragment's result dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissDialogListener16 implements DialogInterface.OnClickListener {
	public final ContactMeFragment.SubmitRequestTask holder;

	public DismissDialogListener16(ContactMeFragment.SubmitRequestTask listenerHolder) {
        this.holder = listenerHolder;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        this.holder.outer.resultDialog.dismiss();
    }
}
