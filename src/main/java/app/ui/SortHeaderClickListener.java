/*
 * Click handler for the deals sort header that hides the sort panel by passing false to the
 * fragment's static setter.
 */
package app.ui;

import android.view.View;

public class SortHeaderClickListener implements View.OnClickListener {
    public final DealsFragment owner;

    public SortHeaderClickListener(DealsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DealsFragment.setSortPanelShown(owner, false);
    }
}
