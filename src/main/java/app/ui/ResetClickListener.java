/*
 * On tap, clears the static cached token in LoadCardFragment and then opens the load-card screen
 * from ServicesFragment.
 */
package app.ui;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {

  public final ServicesFragment owner;

  public ResetClickListener(ServicesFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    LoadCardFragment.cachedToken = "";
    ServicesFragment.openLoadCardScreen(owner);
  }
}
