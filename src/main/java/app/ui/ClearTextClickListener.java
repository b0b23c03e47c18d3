/*
 * Clear button handler that empties the branch search field and then reruns the branch filter with
 * an empty query.
 */
package app.ui;

import android.view.View;

public class ClearTextClickListener implements View.OnClickListener {
    public final BranchLocatorFragment owner;

    public ClearTextClickListener(BranchLocatorFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.filterSearchText.setText("");
        BranchLocatorFragment.filterBySearch(owner, "");
    }
}
