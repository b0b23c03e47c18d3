/*
 * Forwards a tap to the MobiLoanRequestFragment's accounts spinner, so the tapped view opens the
 * account picker.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener implements View.OnClickListener {

  public final MobiLoanRequestFragment owner;

  public ForwardClickListener(MobiLoanRequestFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner.accountsSpinner.performClick();
  }
}
