/*
 * Opens tariff details for the fixed entry 6, titled "Current Accounts", through the static
 * TariffActivity.launchTariffDetails, using the held activity as the context.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class TariffClickListener implements View.OnClickListener
{
    public final TariffActivity activity;

    public TariffClickListener(final TariffActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        TariffActivity.launchTariffDetails(this.activity, 6, "Current Accounts");
    }
}
