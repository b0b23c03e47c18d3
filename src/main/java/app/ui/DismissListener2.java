/*
 * Click listener whose only effect is to dismiss the confirmation dialog held by its
 * BillFragment2.
 */
package app.ui;

import android.view.View;

public class DismissListener2 implements View.OnClickListener {
	public final BillFragment2 owner;

	public DismissListener2(BillFragment2 instance) {
		owner = instance;
	}

	@Override
	public void onClick(View v) {
		owner.confirmDialog.dismiss();
	}
}
