/*
 * Dialog button listener that dismisses the given AlertDialog and then finishes the activity held
 * by the loan request task, whichever button was pressed.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ke.co.hfgroup.android.HFCLoanReadSmsActivity;

public class DismissAndFinishListener3 implements DialogInterface.OnClickListener {

    public final HFCLoanReadSmsActivity.LoanRequestTask smsHolder;
    public final AlertDialog dialog;
    public final boolean finishOnDismiss;

    public DismissAndFinishListener3(HFCLoanReadSmsActivity.LoanRequestTask smsHolder, AlertDialog dialog, boolean finishOnDismiss) {
        this.smsHolder = smsHolder;
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // closing window.
        this.dialog.dismiss();
        this.smsHolder.activity.finish();
    }
}
