package app.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the result dialog of the task's outer object.
 */
public class DismissDialogListener16 implements DialogInterface.OnClickListener {
	public final SubmitRequestTask holder;

	public DismissDialogListener16(SubmitRequestTask listenerHolder) {
        this.holder = listenerHolder;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        this.holder.outer.resultDialog.dismiss();
    }
}
