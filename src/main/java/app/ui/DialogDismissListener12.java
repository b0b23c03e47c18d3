/*
 * Dialog button listener that dismisses the AlertDialog captured at construction, not the dialog
 * passed to onClick, whichever button was pressed.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ke.co.hfgroup.android.HFCLoanReadSmsActivity;

public class DialogDismissListener12 implements DialogInterface.OnClickListener {

    public final boolean flag;
    public final AlertDialog dialog;

    public DialogDismissListener12(HFCLoanReadSmsActivity.LoanRequestTask self,AlertDialog dialogOne,boolean flagOne)
    {
	flag = flagOne;
	dialog = dialogOne;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
		
    }
}
