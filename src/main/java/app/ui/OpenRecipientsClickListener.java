/*
 * Dashboard click handler that clears LoanStatusFragment.recipientAccount and sets
 * UserRecipientsActivity.serviceType to 9 before starting UserRecipientsActivity, so both static
 * values are in place when that screen opens.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class OpenRecipientsClickListener implements View.OnClickListener {
	public final DashboardFragment openRecipients;

	public OpenRecipientsClickListener(DashboardFragment openRecipients) {
		this.openRecipients=openRecipients;
	}

	@Override
	public void onClick(View v) {
		LoanStatusFragment.recipientAccount="";
		UserRecipientsActivity.serviceType=9;
		Intent intent=new Intent(openRecipients.getActivity(),UserRecipientsActivity.class);
		openRecipients.startActivity(intent, null);
	}
    
}
