/*
 * Click handler that forwards every tap to the static HomeFragment.openHomeSection, passing the
 * fragment it was built with.
 */
package app.ui;

import android.view.View;

public class StocksIntroClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public StocksIntroClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.openHomeSection(owner);
    }
}
