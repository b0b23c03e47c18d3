/*
 * Click handler that clears TransferState.authCode and then opens UserRecipientsActivity from the
 * ServicesFragment it was built with.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsClickListener implements View.OnClickListener {
	public final ServicesFragment host;

	public RecipientsClickListener(ServicesFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {

		TransferState.authCode = "";

		Intent intent = new Intent(host.getActivity(), UserRecipientsActivity.class);

		host.startActivity(intent, null);

	}
}
