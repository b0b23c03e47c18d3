/*
 * Starts the M-PESA screen after clearing MpesaFragment's static state: empty token, phone and
 * photo URLs, network code "2", and no pending prefill.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class MpesaClickListener implements View.OnClickListener {
	public MpesaClickListener(ServicesFragment activity) {
		super();
		host = activity;
		
	}

	public final ServicesFragment host;
		
	@Override
	public void onClick(View v) {

		// Reset before the activity starts so a new session does not show data left from the
		// previous one.
		MpesaFragment.securityToken = "";
		MpesaFragment.networkCode = "2";
		MpesaFragment.phoneNumber = "";
		MpesaFragment.fallbackPhotoUrl = "";
		MpesaFragment.recipientPhotoUrl = "";
		MpesaFragment.prefillPending = false;
	
		final Intent intent;
		
		// No extras are put on the Intent; only the static fields above carry state.
		intent = new Intent(host.getActivity(), MPESAActivity.class);
		host.startActivity(intent, null);
		


        
	}

}
