/*
 * Resets the static state of InitializeBillersActivity and clears ActionFragment.sessionToken,
 * then starts InitializeBillersActivity from the owner fragment. The resets come first, so the
 * activity starts with loaded, showBillers and openUserAccounts false, zero retries and payment
 * mode 1.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class StartBillersClickListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public StartBillersClickListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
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
