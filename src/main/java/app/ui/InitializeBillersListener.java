/*
 * On click, resets InitializeBillersActivity's static state and clears
 * ActionFragment.sessionToken, then starts that activity. Because the reset comes first, the
 * launched activity sees loaded false, retry count 0, payment mode 1 and both display flags false.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class InitializeBillersListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public InitializeBillersListener(ServicesFragment r) {
        owner = r;
    }

    @Override
    public void onClick(View v) {
        InitializeBillersActivity.loaded = false;
        ActionFragment.sessionToken = "";
        InitializeBillersActivity.retryCount = 0;
        InitializeBillersActivity.showBillers = false;
        InitializeBillersActivity.openUserAccounts = false;
        InitializeBillersActivity.paymentMode = 1;
        Intent activityIntent = new Intent(owner.getActivity(), InitializeBillersActivity.class);
        owner.startActivity(activityIntent, null);

    }
}
