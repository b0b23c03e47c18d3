/*
 * Routes each click to the static HomeFragment.onButtonClick, passing the fragment captured at
 * construction.
 */
package app.ui;

import android.view.View;

public class HomeFragmentClickListener implements View.OnClickListener {

    public final HomeFragment target;

    public HomeFragmentClickListener(HomeFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.onButtonClick(this.target);
    }
}
