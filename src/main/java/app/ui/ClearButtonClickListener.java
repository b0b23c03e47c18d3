/*
 * Resets the branch locator's search by emptying the filter text, reapplying the filter with an
 * empty query, swapping the cancel icon for the search icon and hiding the keyboard.
 */
package app.ui;

import android.view.View;

public class ClearButtonClickListener implements View.OnClickListener {
    public final BranchLocatorFragment owner;

    public ClearButtonClickListener(BranchLocatorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Resetting list
        owner.filterSearchText.setText("");
        BranchLocatorFragment.filterBySearch(owner, "");
        owner.cancelImage.setVisibility(View.GONE);
        owner.searchIcon.setVisibility(View.VISIBLE);
        // Hide keyboard
        BranchLocatorFragment.hideKeyboard(owner);

    }
}
