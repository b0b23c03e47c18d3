/*
 * Clicking the bound view asks the owning activity to send an email.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class EmailClickListener2 implements View.OnClickListener{
	public final DestinationDetailsActivity owner;
	public EmailClickListener2(DestinationDetailsActivity a){
		owner= a;
	}
	@Override
	public void onClick(View v){
    	try{
    		// Any exception from sendEmail is caught and shown as a long toast.
    		owner.sendEmail();
		}catch(Exception e){
            Toast.makeText(owner.context, "A problem occurred while trying invoke the email app", Toast.LENGTH_LONG).show();
		}
	}
}
