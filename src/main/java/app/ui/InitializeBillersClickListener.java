/*
 * Resets shared launch state before opening the biller setup screen: not loaded, zero retries,
 * billers and user accounts hidden, payment mode 1, and an empty session token. It then starts
 * that activity from the home fragment's activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class InitializeBillersClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public InitializeBillersClickListener(HomeFragment home) {
        super();
        owner = home;
    }

    public void onClick(View v) {

        InitializeBillersActivity.loaded = false;
        ActionFragment.sessionToken = "";
        InitializeBillersActivity.retryCount = 0;
        InitializeBillersActivity.showBillers = false;
        InitializeBillersActivity.openUserAccounts = false;
        InitializeBillersActivity.paymentMode = 1;
        Intent intent = new Intent(owner.getActivity(), InitializeBillersActivity.class);
        owner.startActivity(intent, null);
    }
}
