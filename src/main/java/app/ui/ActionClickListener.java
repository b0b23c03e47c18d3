/*
 * Click listener that hands each tap to ConfirmDialogFragment's static confirm handler for the
 * fragment it holds.
 */
package app.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

  public final ConfirmDialogFragment owner;

  public ActionClickListener(ConfirmDialogFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    ConfirmDialogFragment.onConfirmClick(owner);
  }
}
