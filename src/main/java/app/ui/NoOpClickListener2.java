/*
 * Click listener whose onClick has no effect, so taps are handled without action.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class NoOpClickListener2 implements View.OnClickListener {

  public NoOpClickListener2(final DestinationDetailsActivity activity) {

  }

  @SuppressWarnings("EmptyMethod")
  public void onClick(View v) {

  }
}
