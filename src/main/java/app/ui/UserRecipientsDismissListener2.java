/*
 * On click, dismisses the activity's dialog and then calls
 * HFCUserRecipientsActivity.proceedWithPasscode with that activity and the fixed value 723, in
 * that order.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class UserRecipientsDismissListener2 implements View.OnClickListener {
	public final HFCUserRecipientsActivity owner;

	public UserRecipientsDismissListener2(HFCUserRecipientsActivity instance) {
		owner = instance;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
		
		HFCUserRecipientsActivity.proceedWithPasscode(owner, 723);
	}
}
