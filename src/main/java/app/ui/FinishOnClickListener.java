/*
 * Dialog button handler that closes the given alert dialog and then finishes the activity owned by
 * the loan request task.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ke.co.hfgroup.android.HFCLoanReadSmsActivity;

public class FinishOnClickListener implements android.content.DialogInterface.OnClickListener
{
    public final HFCLoanReadSmsActivity.LoanRequestTask task;
    public final android.app.AlertDialog dialog;
    public final boolean flag;

    public FinishOnClickListener(HFCLoanReadSmsActivity.LoanRequestTask loanRequestTask, AlertDialog alertDialog, boolean flag)
    {
        task = loanRequestTask;
        dialog = alertDialog;
        this.flag = flag;
    }

    /**
     * The pressed button (i) and the stored flag are not consulted; dismissing comes first so the
     * dialog is closed before its host activity finishes.
     */
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialog.dismiss();
        task.activity.finish();
    }
}
