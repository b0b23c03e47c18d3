/*
 * Clears the static SessionState2.cachedAuth and then opens WithdrawActivity, so the withdraw
 * screen starts without an earlier cached value; the intent carries no extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class WithdrawClickListener3 implements View.OnClickListener {

    public final ServicesFragment host;

    public WithdrawClickListener3(ServicesFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SessionState2.cachedAuth = "";
        Intent intent = new Intent(host.getActivity(),
                WithdrawActivity.class);

        host.startActivity(intent, null);
    }
}
