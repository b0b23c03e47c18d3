/*
 * Each click passes the owning HomeFragment to the static HomeFragment.openOffers.
 */
package app.ui;

import android.view.View;

/**
 * Each click calls HomeFragment.refreshAccounts for the owner.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public RefreshClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.openOffers(owner);
    }
}
