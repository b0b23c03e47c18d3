/*
 * Click handler that only closes the confirmDialog held by the given ConfirmDialogFragment2; the
 * clicked view is ignored.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener4 implements View.OnClickListener {
	public final ConfirmDialogFragment2 dialogFragment;
	
	public DialogDismissListener4(ConfirmDialogFragment2 dialogFragment) {
		this.dialogFragment = dialogFragment;	
	}	
	
	@Override
	public void onClick(View paramView) {
		dialogFragment.confirmDialog.dismiss();
	}	
}
