/*
 * Click handler that passes the held HomeFragment to the static HomeFragment.openAirtime on each
 * tap.
 */
package app.ui;

import android.view.View;

public class TopServiceClickListener1 implements View.OnClickListener {
    public final HomeFragment owner;

    public TopServiceClickListener1(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.openAirtime(owner);
    }
}
