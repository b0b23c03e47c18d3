/*
 * Click handler that empties the shared cached auth value and then opens the withdraw screen from
 * the services fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class Set255WithdrawListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public Set255WithdrawListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The static value is cleared on every tap, before the withdraw screen is started.
        SessionState2.cachedAuth = "";
        Intent intent = new Intent(owner.getActivity(), WithdrawActivity.class);
        owner.startActivity(intent, null);
    }
}
