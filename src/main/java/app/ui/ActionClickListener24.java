/*
 * Click handler that feeds the digit 1 into the bills list fragment's PIN entry through its static
 * appendPinDigit helper.
 */
package app.ui;

import android.view.View;

public class ActionClickListener24 implements View.OnClickListener {
    public final BillsListFragment owner;

    public ActionClickListener24(BillsListFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        BillsListFragment.appendPinDigit(owner, 1);
    }
}
