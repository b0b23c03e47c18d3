/*
 * Opens the tariff details through TariffActivity.launchTariffDetails, passing the activity it
 * holds, the value 2 and the title "Internet Banking". The clicked view is ignored.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class TariffBankingListener implements View.OnClickListener {
    public final TariffActivity activity;

    public TariffBankingListener(TariffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TariffActivity.launchTariffDetails(activity, 2, "Internet Banking");
    }
}
