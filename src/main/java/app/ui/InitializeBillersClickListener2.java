/*
 * Launches the biller initialisation screen after resetting its static state.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class InitializeBillersClickListener2 implements View.OnClickListener {
    public final ServicesFragment owner;

    public InitializeBillersClickListener2(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The started activity reads these statics, so they are reset first: not loaded, retry
        // count 0, billers and user accounts hidden, payment mode 1, and an empty shared session
        // token.
        InitializeBillersActivity.loaded = false;
        ActionFragment.sessionToken = "";
        InitializeBillersActivity.retryCount = 0;
        InitializeBillersActivity.showBillers = false;
        InitializeBillersActivity.openUserAccounts = false;
        InitializeBillersActivity.paymentMode = 1;
        Intent itent = new Intent(owner.getActivity(), InitializeBillersActivity.class);
        owner.startActivity(itent, null);
    }
}
