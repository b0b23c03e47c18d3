/*
 * Dialog button handler that dismisses the AlertDialog passed to its constructor, whichever button
 * was pressed.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DismissClickListener16 implements DialogInterface.OnClickListener {
	
	public final AlertDialog dialog;
	
	public DismissClickListener16(CashTransferFragment.TransferTask owner, AlertDialog dialog) {
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}
}
