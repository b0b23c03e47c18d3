/*
 * Click handler that calls TariffActivity.launchTariffDetails with this activity, the value 1 and
 * the label "Mobile Banking".
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class TariffBankingListener2   implements View.OnClickListener {
    public final TariffActivity activity;

    public TariffBankingListener2(TariffActivity tariffActivity) {
        this.activity = tariffActivity;
    }

    public void onClick(View v) {
        TariffActivity.launchTariffDetails(this.activity, 1, "Mobile Banking");
    }
}
