/*
 * Click handler that hands each click on its view to the deal details activity and takes nothing
 * from the clicked view.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.DealDetailsActivity;

public class DealDetailsClickListener implements View.OnClickListener {
    public final DealDetailsActivity activity;

    public DealDetailsClickListener(DealDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Calls the activity's launchEmail.
        this.activity.launchEmail();
    }
}
