/*
 * Dismisses the AlertDialog given at construction when one of its buttons is pressed. The fragment
 * argument is accepted but not kept.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DismissDialogClickListener5 implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

  public DismissDialogClickListener5(MobiLoanRequestFragment confirmationFragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
