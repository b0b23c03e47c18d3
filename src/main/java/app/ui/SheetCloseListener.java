/*
 * Click handler that only dismisses the confirmDialog of the given BillFragment2, ignoring the
 * clicked view.
 */
package app.ui;

import android.view.View;

public class SheetCloseListener implements View.OnClickListener {
	public final BillFragment2 fragment;

	public SheetCloseListener(BillFragment2 fragment) {
		this.fragment = fragment;
	}	
    
	@Override
	public void onClick(View paramView) {
		fragment.confirmDialog.dismiss();
	}	
}
