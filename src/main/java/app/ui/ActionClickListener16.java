/*
 * Click handler that calls HomeFragment.openHfcLoan for the fragment it was built with.
 */
package app.ui;

import android.view.View;

public class ActionClickListener16 implements View.OnClickListener {
    public final HomeFragment owner;

    public ActionClickListener16(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.openHfcLoan(owner);
    }
}
