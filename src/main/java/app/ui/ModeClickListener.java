/*
 * Click listener that appends the digit 4 to the BillsListFragment's PIN entry via its static
 * helper.
 */
package app.ui;

import android.view.View;

public class ModeClickListener implements View.OnClickListener {

  public final BillsListFragment owner;

  public ModeClickListener(BillsListFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    BillsListFragment.appendPinDigit(owner, 4);
  }
}
