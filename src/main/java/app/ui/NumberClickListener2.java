/*
 * Each tap calls BillsListFragment.appendPinDigit with the owner and 8, whatever view was tapped.
 */
package app.ui;

import android.view.View;

public class NumberClickListener2 implements View.OnClickListener {
    public final BillsListFragment owner;

    public NumberClickListener2(BillsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(owner, 8);
    }
}
