/*
 * Copies the session's default account into the static StatementFragment2.accountInfo, then starts
 * AnalyticsActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AnalyticsActivity;

public class OpenAnalyticsListener implements View.OnClickListener{
	public final ServicesFragment owner;
	public OpenAnalyticsListener(ServicesFragment f){
		owner= f;
	}
	@Override
	public void onClick(View v){
        // Assigned before the intent is built, so the static value is in place when the activity
        // starts.
        StatementFragment2.accountInfo= owner.application.getSession().defaultAccount;
        Intent intent= new Intent(owner.getActivity(), AnalyticsActivity.class);
        owner.startActivity(intent, null);
	}
}
