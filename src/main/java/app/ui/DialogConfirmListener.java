/*
 * Dialog button handler for the loan request task: reaches the enclosing fragment through the
 * task's outer reference, closes its result dialog and returns home.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener  {
 	public final RequestLoanFragment.RegisterTask owner;

    public DialogConfirmListener(RequestLoanFragment.RegisterTask owner) {
        this.owner = owner;
    }
 	
	public void onClick(DialogInterface dialog, int id) {
		this.owner.outer.resultDialog.dismiss();
		this.owner.outer.openHome();
	}		
}
