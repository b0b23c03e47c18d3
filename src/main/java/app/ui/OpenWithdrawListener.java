/*
 * Clears SessionState2.cachedAuth, then opens WithdrawActivity from the services fragment's
 * activity, so the withdraw screen starts with an empty cached value.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class OpenWithdrawListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public OpenWithdrawListener(ServicesFragment r) {
        owner = r;
    }

    @Override
    public void onClick(View v) {
        SessionState2.cachedAuth = "";
        Intent withdrawIntent = new Intent(owner.getActivity(), WithdrawActivity.class);
        owner.startActivity(withdrawIntent, null);

    }
}
