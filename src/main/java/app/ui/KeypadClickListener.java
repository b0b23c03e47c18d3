/*
 * Keypad button handler that passes the digit 5 to BillsListFragment.appendPinDigit for the
 * fragment it was built with.
 */
package app.ui;

import android.view.View;

public class KeypadClickListener implements View.OnClickListener {
    public final BillsListFragment owner;

    public KeypadClickListener(BillsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(owner, 5);
    }
}
