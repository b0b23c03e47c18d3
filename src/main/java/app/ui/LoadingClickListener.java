/*
 * Click handler that passes its stored LoadingActivity to the static
 * LoadingActivity.continueToActivation, which takes the activity as an explicit argument.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import ke.co.hfgroup.android.LoadingActivity;

public class LoadingClickListener implements View.OnClickListener {
	
	public final LoadingActivity activity;
	
	public LoadingClickListener(LoadingActivity activity) {
		this.activity=activity;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override public void onClick(View v) {
		LoadingActivity.continueToActivation(activity);
	}
}
