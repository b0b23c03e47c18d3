/*
 * Click listener that selects the network code "AIRTAIRTEL" on its AirtimeFragment when tapped.
 */
package app.ui;

import android.view.View;

public class CarrierClickListener implements View.OnClickListener {

  public final AirtimeFragment owner;

  public CarrierClickListener(AirtimeFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner.selectNetwork("AIRTAIRTEL");
  }
}
