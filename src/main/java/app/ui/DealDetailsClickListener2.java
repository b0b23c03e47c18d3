/*
 * Click listener that starts the share flow of the DealDetailsActivity it holds whenever its view
 * is tapped.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.DealDetailsActivity;

public class DealDetailsClickListener2 implements View.OnClickListener {

  public final DealDetailsActivity activity;

  public DealDetailsClickListener2(DealDetailsActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    activity.launchShare();
  }
}
