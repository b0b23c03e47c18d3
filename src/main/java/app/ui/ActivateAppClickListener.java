/*
 * Clicking the bound view opens the tutorial details screen for item 2, titled "Activate App".
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class ActivateAppClickListener implements View.OnClickListener{
	public final TutorialsActivity owner;
	public ActivateAppClickListener(TutorialsActivity a){
		owner= a;
	}
	@Override
	public void onClick(View v){
	    TutorialsActivity.startDetails(owner, 2, "Activate App");
	}
}
