/*
 * Forwards a tap to the OptionsScreen's account spinner, opening its dropdown as if tapped
 * directly.
 */
package app.ui;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {

  public final OptionsScreen owner;

  public SubmitClickListener(OptionsScreen owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner.accountSpinner.performClick();
  }
}
