/*
 * Keypad handler that appends digit 9 to its BillsListFragment's PIN through the fragment's static
 * helper.
 */
package app.ui;

import android.view.View;

public class OptionClickListener2 implements View.OnClickListener {
    public final BillsListFragment owner;

    public OptionClickListener2(BillsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(owner, 9);
    }
}
