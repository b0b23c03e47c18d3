/*
 * Dialog button handler that closes the given dialog and opens PasscodeActivity from the fragment
 * held in parent.owner. It uses request code 522, so that fragment's onActivityResult receives the
 * entered passcode.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import ke.co.hfgroup.android.PasscodeActivity;

public class ForgotPinClickListener implements DialogInterface.OnClickListener {
    public final BillFragment2.LoanTask parent;
    public final AlertDialog dialog;

    public ForgotPinClickListener(BillFragment2.LoanTask parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        parent.owner.startActivityForResult(new Intent(parent.owner.getActivity(), PasscodeActivity.class), 522, null);
    }
}
