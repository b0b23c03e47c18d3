/*
 * Clicking the bound view dismisses the dialog held by the owning activity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class DismissDialogClickListener3 implements View.OnClickListener{

	public final UserRecipientsActivity owner;
	public DismissDialogClickListener3(UserRecipientsActivity a){
		owner= a;
	}
	@Override
	public void onClick(View v){
		owner.dialog.dismiss();
	}
}
