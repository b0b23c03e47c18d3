/*
 * Opens the service activity in cash-out mode: it clears the merchant-pay timestamp token, sets
 * the activity's static service type, then starts the activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.MvisaServiceActivity;

public class MvisaCashOutClickListener implements View.OnClickListener {
	public final DashboardFragment owner;


    public MvisaCashOutClickListener(DashboardFragment owner) {
        this.owner = owner;
    }


 	public void onClick(View v) {
    	MerchantPayFragment.timestampToken = "";
    	try
		{
    		// The static type is set before startActivity so that it is already in place when the
    		// activity opens.
    		MvisaServiceActivity.serviceType = "MVISACASHOUT";
    		Intent mvisaServiceActivity = new Intent(this.owner.getActivity(), MvisaServiceActivity.class);
        	this.owner.startActivity(mvisaServiceActivity, null);
		}
    	catch(Exception ex)
		{
			// If building or starting the intent throws, a long toast is shown instead.
			Toast.makeText(this.owner.getActivity(), "Sorry, a problem occurred while opening...", Toast.LENGTH_LONG).show();
		}
	}
}
