/*
 * Swipe-to-refresh handler for the properties list. It shows the spinner, then starts a
 * LoadPropertiesTask when the network is up, and hides the spinner at once when it is not.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final PropertiesFragment owner;

    public RefreshListener(PropertiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refreshLayout.setRefreshing(true);
        // An exception from the network check or task start is printed, and the spinner stays as
        // set above.
        try {
            if (AppUtils.isInternetAvailable(owner.getActivity())) {
                owner.new LoadPropertiesTask().execute();
            } else {
                owner.refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
