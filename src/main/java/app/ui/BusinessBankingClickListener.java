/*
 * On click, sets ProductsTabbedActivity's static mode to 2 and its title to "Business Banking",
 * then starts that activity from the owning fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.ProductsTabbedActivity;

public class BusinessBankingClickListener implements View.OnClickListener {
    public final ProductsFragment2 owner;
    public BusinessBankingClickListener(ProductsFragment2 receiver) {
        owner = receiver;
    }

    @Override
  public void onClick(View v) {
            // The statics are assigned before the intent is sent, so they already hold these
            // values when the new activity starts.
            ProductsTabbedActivity.mode = 2;
            ProductsTabbedActivity.title = "Business Banking";
            Intent i = new Intent(owner.getActivity(), ProductsTabbedActivity.class);
            owner.startActivity(i, null);
  }
}
