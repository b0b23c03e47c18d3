/*
 * Opens the bill payment screen after resetting ActionFragment's static form state: a withdraw
 * biller from AppUtils, empty recipient and reference, zero scheduled days and the default service
 * code.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BillPaymentActivity;

public class BillPaymentClickListener2 implements View.OnClickListener {
	public BillPaymentClickListener2(ServicesFragment activity) {
		super();
		host = activity;
		
	}

	public final ServicesFragment host;
		
	@Override
	public void onClick(View v) {

		ActionFragment.selectedBiller = AppUtils
				.createWithdrawBiller();
		ActionFragment.recipientAccount= "";
		ActionFragment.billReference = "";
		// These statics are reset before the activity starts, so values from a previous payment do
		// not carry over.
		ActionFragment.scheduledDays = 0;
		ActionFragment.serviceCode = AppConstants.defaultSelection;
		
	
		final Intent intent;
		
		// The Intent has no extras; the state travels only through the static fields set above.
		intent = new Intent(host.getActivity(), BillPaymentActivity.class);
		host.startActivity(intent, null);
		


        
	}

}
