/*
 * Dialog button handler that blanks savedPin in the session of the owner's app, restarts the app
 * timer and then dismisses the dialog it was built with.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class ClearDataConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final BillFragment2.LoanTask parent;
    public final AlertDialog dialog;

    public ClearDataConfirmListener(BillFragment2.LoanTask loanTask, AlertDialog alertdialog)
    {
        parent = loanTask;
        dialog = alertdialog;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        parent.owner.app.getSession().savedPin = "";
        parent.owner.app.restartTimer();
        dialog.dismiss();
    }
}
