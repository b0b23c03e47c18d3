/*
 * Clears the static cachedAuth in SessionState2 and then starts WithdrawActivity from the
 * fragment, so that screen opens with cachedAuth already blank.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class WithdrawClickListener4 implements View.OnClickListener {
	public final ServicesFragment owner;

	public WithdrawClickListener4(ServicesFragment servicesFragment) {
        this.owner = servicesFragment;
	}

	@Override
    public void onClick(View v) {
        SessionState2.cachedAuth = "";
        this.owner.startActivity(new Intent(this.owner.getActivity(), WithdrawActivity.class), null);
    }
}
