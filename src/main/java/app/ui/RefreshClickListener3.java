/*
 * Hides the deals filter panel and then reloads the deals when the refresh view is tapped.
 */
package app.ui;

import android.view.View;

public class RefreshClickListener3 implements View.OnClickListener {

    public final DealsFragment host;

    public RefreshClickListener3(DealsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DealsFragment.setFilterPanelShown(host, false);
        host.loadDeals();
    }
}
