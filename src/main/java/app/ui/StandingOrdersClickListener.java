/*
 * Click handler that hands the held TariffActivity, the fixed value 10 and the title "Standing
 * Orders" to TariffActivity.launchTariffDetails.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class StandingOrdersClickListener implements View.OnClickListener {
    public final TariffActivity activity;

    public StandingOrdersClickListener(TariffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TariffActivity.launchTariffDetails(activity, 10, "Standing Orders");
    }
}
