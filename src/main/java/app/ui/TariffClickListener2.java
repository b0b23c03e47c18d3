/*
 * Click handler that calls TariffActivity.launchTariffDetails with its activity, the code 9 and a
 * fixed title.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

/**
 * Opens the tariff for the foreign exchange account.
 */
public class TariffClickListener2 implements View.OnClickListener {
    public final TariffActivity activity;

    public TariffClickListener2(TariffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The code 9 and the title are fixed, so every click opens the same tariff entry.
        TariffActivity.launchTariffDetails(activity, 9, "Foreign Exchange A/C (FCY)");
    }
}
