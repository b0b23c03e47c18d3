/*
 * On click, calls TariffActivity.launchTariffDetails with the stored activity, the fixed number 8
 * and the title "Savings Accounts".
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

    public class TariffOpenListener implements View.OnClickListener {
        public final TariffActivity activity;

        public TariffOpenListener(TariffActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            TariffActivity.launchTariffDetails(activity, 8, "Savings Accounts");
        }
    }
