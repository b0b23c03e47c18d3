/*
 * Appends digit 0 to the bills list fragment's PIN through its static appendPinDigit whenever the
 * bound view is clicked.
 */
package app.ui;

import android.view.View;

public class SourceSelectListener implements View.OnClickListener {
    public final BillsListFragment target;

    public SourceSelectListener(BillsListFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(target, 0);
    }
}
