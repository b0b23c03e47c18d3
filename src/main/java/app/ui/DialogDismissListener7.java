/*
 * Dialog button listener whose only effect is to dismiss the AlertDialog given at construction;
 * the task argument is not stored.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ke.co.hfgroup.android.HomeActivity;

public class DialogDismissListener7 implements DialogInterface.OnClickListener {
	public final AlertDialog owner;

	public DialogDismissListener7(HomeActivity.MvisaStatusTask instance, AlertDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(DialogInterface v, int arg1) {
		owner.dismiss();
	}
}
