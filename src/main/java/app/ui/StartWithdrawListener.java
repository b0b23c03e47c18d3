/*
 * Clears the static SessionState2.cachedAuth to an empty string before starting WithdrawActivity,
 * so the withdraw screen does not begin with a value left by an earlier flow.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class StartWithdrawListener implements View.OnClickListener {
    public final ServicesFragment host;


    public StartWithdrawListener(ServicesFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        SessionState2.cachedAuth = "";
        Intent wdIntent = new Intent(host.getActivity(), WithdrawActivity.class);
        host.startActivity(wdIntent, null);
    }
}
