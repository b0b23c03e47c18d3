/*
 * Click handler that asks ToolsActivity to send an email; any exception thrown by sendEmail is
 * caught and shown to the user as a long toast instead of propagating.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.ToolsActivity;

public class EmailClickListener implements View.OnClickListener {
	public final ToolsActivity activity;
    
	public EmailClickListener(ToolsActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View paramView) {
		try {
				activity.sendEmail();
			} catch(Exception e) {
				Toast.makeText(activity, "Sorry, a problem occurred while trying to send the email", Toast.LENGTH_LONG).show();
			}
			
	}

}
