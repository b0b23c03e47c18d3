/*
 * Click listener that closes whichever dialog is currently stored in the dialog field of the
 * CalculatorsActivity it holds.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.CalculatorsActivity;

public class DismissDialogListener implements View.OnClickListener {

  public final CalculatorsActivity activity;

  public DismissDialogListener(CalculatorsActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.dialog.dismiss();
  }
}
