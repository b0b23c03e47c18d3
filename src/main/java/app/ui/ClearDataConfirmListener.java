package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Positive button handler: blanks the session token, restarts the app timer, then closes the
 * dialog.
 */
public class ClearDataConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final BillFragment2.LoanTask parent;
    public final AlertDialog dialog;

    public ClearDataConfirmListener(BillFragment2.LoanTask dialog1, AlertDialog alertdialog)
    {
        parent = dialog1;
        dialog = alertdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        parent.owner.app.getSession().savedPin = "";
        parent.owner.app.restartTimer();
        dialog.dismiss();
    }
}
