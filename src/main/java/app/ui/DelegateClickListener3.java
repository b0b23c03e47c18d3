/*
 * Click listener that passes the fragment it was built with to
 * DashboardFragment.launchMvisaService on every click.
 */
package app.ui;

import android.view.View;

public class DelegateClickListener3 implements View.OnClickListener {
	public final DashboardFragment owner;

	public DelegateClickListener3(DashboardFragment state) {
		owner = state;
	}

	@Override
	public void onClick(View v) {
		DashboardFragment.launchMvisaService(owner);
	}
}
