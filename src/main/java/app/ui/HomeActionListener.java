/*
 * Tap handler that calls openProfileOrActivation on the HomeActivity it holds; any choice between
 * screens is made in that method, not here.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class HomeActionListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeActionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openProfileOrActivation();
    }
}
