/*
 * Calls TariffActivity.launchTariffDetails with the activity given at construction, the value 7
 * and the title "Transactional Accounts".
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class OpenTariffClickListener implements View.OnClickListener {
    public final TariffActivity activity;

    public OpenTariffClickListener(TariffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TariffActivity.launchTariffDetails(activity, 7, "Transactional Accounts");
    }
}
