/*
 * On a tap, hands the owning HomeFragment to its static openDeals method, and the tapped view is
 * ignored.
 */
package app.ui;

import android.view.View;

public class MoreDealsClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public MoreDealsClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.openDeals(owner);
    }
}
