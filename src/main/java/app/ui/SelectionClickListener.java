/*
 * Keypad handler that passes the digit 7 to the bills list fragment's static appendPinDigit
 * helper.
 */
package app.ui;

import android.view.View;

public class SelectionClickListener implements View.OnClickListener {
    public final BillsListFragment host;

    public SelectionClickListener(BillsListFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(host, 7);
    }
}
