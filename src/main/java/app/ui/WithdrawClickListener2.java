/*
 * Click handler that clears SessionState2.cachedAuth and then opens WithdrawActivity from the
 * ServicesFragment it was built with.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.WithdrawActivity;

public class WithdrawClickListener2 implements View.OnClickListener {
	public final ServicesFragment host;

	public WithdrawClickListener2(ServicesFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		SessionState2.cachedAuth = "";
		Intent intent = new Intent(host.getActivity(), WithdrawActivity.class);
		host.startActivity(intent, null);
	}
}
