/*
 * Click handler that passes the owning bills list fragment and the digit 6 to the static
 * BillsListFragment.appendPinDigit.
 */
package app.ui;

import android.view.View;

public class ActivateClickListener implements View.OnClickListener {
    public final BillsListFragment owner;

    public ActivateClickListener(BillsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(this.owner, 6);
    }
}
