/*
 * Dialog button listener whose only effect is to dismiss the AlertDialog passed to its
 * constructor, whichever button it is attached to.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDismissListener implements DialogInterface.OnClickListener {
	public final AlertDialog owner;

	public AlertDismissListener(TopUpMobiloanFragment instance, AlertDialog la) {
		owner = la;
	}

	@Override
	public void onClick(DialogInterface v, int arg1) {
		owner.dismiss();
	}
}
