/*
 * Each click refreshes the home screen sections through HomeFragment's static refreshSections,
 * passing the owning fragment.
 */
package app.ui;

import android.view.View;

public class TriggerClickListener4 implements View.OnClickListener {
    public final HomeFragment owner;
    public TriggerClickListener4(HomeFragment receiver) {
      owner = receiver;
    }

    @Override
  public void onClick(View v) {
      HomeFragment.refreshSections(owner);
  }
}
