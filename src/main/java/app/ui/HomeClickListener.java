/*
 * Forwards every click on its view to the HomeActivity's openProfileOrActivation method. The
 * clicked view itself is ignored.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class HomeClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openProfileOrActivation();
    }
}
