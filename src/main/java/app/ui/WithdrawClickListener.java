/*
 * On tap, clears the shared cached auth and opens WithdrawActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class WithdrawClickListener implements View.OnClickListener {

  public final ServicesFragment owner;

  public WithdrawClickListener(ServicesFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    // Cleared before the launch, so the withdraw screen starts without the earlier cached value.
    SessionState2.cachedAuth = "";
    Intent intent = new Intent(owner.getActivity(), WithdrawActivity.class);
    owner.startActivity(intent, null);
  }
}
