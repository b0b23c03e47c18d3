/*
 * Forwards a tap on any view to TariffActivity.launchTariffDetails with the held activity, the
 * number 3 and the label "M-PESA".
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class MkClickListener implements View.OnClickListener {
    public final TariffActivity activity;

    public MkClickListener(TariffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TariffActivity.launchTariffDetails(activity, 3, "M-PESA");
    }
}
