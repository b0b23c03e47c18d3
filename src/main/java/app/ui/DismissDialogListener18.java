/*
 * Dialog button handler that dismisses the AlertDialog given at construction rather than the
 * DialogInterface handed to onClick; the BottomSheetScreen argument is not kept.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DismissDialogListener18 implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogListener18(BottomSheetScreen outer, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int where) {
        this.dialog.dismiss();
    }
}
