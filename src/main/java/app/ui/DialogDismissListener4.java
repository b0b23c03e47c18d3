package app.ui;

import android.view.View;

public class DialogDismissListener4 implements View.OnClickListener {
	public final BuyForexFragment dialogFragment;
	
	public DialogDismissListener4(BuyForexFragment dialogFragment) {
		this.dialogFragment = dialogFragment;	
	}	
	
	/**
	 * Closes the fragment's confirmation dialog; confirmDialog must already exist.
	 */
	@Override
	public void onClick(View paramView) {
		dialogFragment.confirmDialog.dismiss();
	}	
}
