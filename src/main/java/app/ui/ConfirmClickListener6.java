/*
 * Opens the bills list fragment's account picker through its static helper on each click.
 */
package app.ui;

import android.view.View;

public class ConfirmClickListener6 implements View.OnClickListener {
	public final BillsListFragment owner;

	public ConfirmClickListener6(BillsListFragment f) {
		owner = f;
	}

	@Override
    public void onClick(View view) {
        BillsListFragment.showAccountPicker(owner);
    }
}
