/*
 * Click handler that opens the tariff details for the ATM category, passing code 11 and the label
 * ATMs to the activity's static launcher.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

/**
 * Open tariff atm list
 */
public class TariffAtmClickListener implements View.OnClickListener {
    public final TariffActivity activity;

    @Override
    public void onClick(View v) {
        TariffActivity.launchTariffDetails(activity, 11, "ATMs");
    }

    public TariffAtmClickListener(TariffActivity tariffact) {
        activity = tariffact;
    }
}
