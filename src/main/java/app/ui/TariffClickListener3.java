/*
 * Opens tariff details for entry 13, titled "Other Services", through the activity's static
 * launcher, passing the held activity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class TariffClickListener3 implements View.OnClickListener {
    public final TariffActivity activity;

    public TariffClickListener3(TariffActivity screen) {
        activity = screen;
    }

    @Override public void onClick(View v) {
        TariffActivity.launchTariffDetails(activity, 13, "Other Services");
    }
}
