/*
 * Click handler that moves the activation activity's pager to the page at index 1, which is the
 * second page.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HfActivationActivity;

public class PageClickListener implements View.OnClickListener {
	public final HfActivationActivity activity;
	
	public PageClickListener(HfActivationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(1);
	}
}
