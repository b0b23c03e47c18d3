/*
 * Runnable that shows the refresh spinner and starts loading properties when online, hiding the
 * spinner again when offline.
 */
package app.ui;

public class RefreshRunnable implements Runnable {

  public final PropertiesFragment owner;

  public RefreshRunnable(PropertiesFragment owner) {
    this.owner = owner;
  }

  public void run() {
    // Set before the connectivity check so the spinner appears at once.
    owner.refreshLayout.setRefreshing(true);
    try {
      if (AppUtils.isInternetAvailable(owner.getActivity())) {
        owner.new LoadPropertiesTask().execute();
      } else {
        owner.refreshLayout.setRefreshing(false);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
