/*
 * Click listener that calls HomeFragment's static openSavings with the fragment it was built with.
 */
package app.ui;

import android.view.View;

public class ActionClickListener19 implements View.OnClickListener {
    public final HomeFragment owner;

    public ActionClickListener19(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.openSavings(this.owner);
    }
}
