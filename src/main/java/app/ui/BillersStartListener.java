/*
 * Launches InitializeBillersActivity after resetting shared static state: the loaded flag, the
 * billers and accounts switches, the payment mode and the ActionFragment session token.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class BillersStartListener implements View.OnClickListener {

    public final LoyaltyFragment fragment;

    public BillersStartListener(LoyaltyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // These statics are the only inputs carried into the launch, because the Intent itself has
        // no extras. paymentMode is set to 1.
        InitializeBillersActivity.loaded = true;
        ActionFragment.sessionToken = "";
        InitializeBillersActivity.showBillers = false;
        InitializeBillersActivity.openUserAccounts = false;
        InitializeBillersActivity.paymentMode = 1;
        Intent intent = new Intent(this.fragment.getActivity(), InitializeBillersActivity.class);
        this.fragment.startActivity(intent, null);
    }
}
