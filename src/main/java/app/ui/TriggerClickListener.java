/*
 * Forwards a tap to the AccountScreen's accounts spinner so the tapped view opens that picker.
 */
package app.ui;

import android.view.View;

public class TriggerClickListener implements View.OnClickListener {

  public final AccountScreen owner;

  public TriggerClickListener(AccountScreen owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner._spinnerAccounts.performClick();
  }
}
