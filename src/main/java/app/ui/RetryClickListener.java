/*
 * Click listener that asks CashTransfersFragment to open contacts, going through its
 * permission-checking static helper.
 */
package app.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

  public final CashTransfersFragment owner;

  public RetryClickListener(CashTransfersFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    CashTransfersFragment.launchContactsWithPermission(owner);
  }
}
