/*
 * Dialog button handler that dismisses the AlertDialog given at construction, not the interface
 * passed to onClick. The activity argument is not stored.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class DialogDismissListener3 implements DialogInterface.OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissListener3(DestinationDetailsActivity activity, AlertDialog alert) {
        dialog = alert;
    }

    @Override
    public void onClick(DialogInterface switchDialog, int which) {
        dialog.dismiss();
    }

}
