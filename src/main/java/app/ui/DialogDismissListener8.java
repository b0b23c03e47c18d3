/*
 * Any dialog button dismisses the task's fragment resultDialog, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogDismissListener8 implements DialogInterface.OnClickListener{
    public final RequestLoanFragment.RegisterTask owner;
    public DialogDismissListener8(RequestLoanFragment.RegisterTask t){
        owner= t;
    }
    @Override
    public void onClick(DialogInterface dlg, int which){
        // Dismisses through the fragment's field rather than the dlg argument.
        owner.requestLoanFragment.resultDialog.dismiss();
    }
}
