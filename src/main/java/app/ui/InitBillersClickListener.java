/*
 * Click handler that resets the billers activity's shared static state and then starts that
 * activity from the services fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class InitBillersClickListener implements View.OnClickListener {
    public final ServicesFragment fragment;

    @Override
    public void onClick(View v) {
        // All resets happen before startActivity, so the new screen starts from these values: not
        // loaded, zero retries, an empty session token, showBillers and openUserAccounts false,
        // and payment mode 1.
        InitializeBillersActivity.loaded = false;
        ActionFragment.sessionToken = "";
        InitializeBillersActivity.retryCount = 0;
        InitializeBillersActivity.showBillers = false;
        InitializeBillersActivity.openUserAccounts = false;
        InitializeBillersActivity.paymentMode = 1;
        Intent intent = new Intent((fragment).getActivity(), InitializeBillersActivity.class);
        fragment.startActivity(intent, null);
    }

    public InitBillersClickListener(ServicesFragment servicesfrag) {
        fragment = servicesfrag;
    }
}
