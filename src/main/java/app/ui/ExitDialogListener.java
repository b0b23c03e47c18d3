/*
 * Click handler for a SellForexFragment's timeout dialog: it closes timeoutDialog first and then
 * finishes the activity hosting the fragment.
 */
package app.ui;

import android.view.View;

public class ExitDialogListener implements View.OnClickListener {
	public final SellForexFragment dialogFragment;
	
	public ExitDialogListener(SellForexFragment dialogFragment) {
		this.dialogFragment = dialogFragment;	
	}	
	
	@Override
	public void onClick(View paramView) {
		dialogFragment.timeoutDialog.dismiss();
		dialogFragment.getActivity().finish();
	}	
}
