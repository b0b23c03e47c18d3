/*
 * On click, applies period value 5 to the host through changePeriod and selectStatementPeriod, and
 * highlights link3 as the active link.
 */
package app.ui;

import android.view.View;

public class NavigationClickListener implements View.OnClickListener {
	public NavigationClickListener(TermDepositStatementFragment activity) {
		super();
		host = activity;
	}

	public final TermDepositStatementFragment host;
	
	@Override
	public void onClick(View v) {

		host.changePeriod(5);
		host.highlightLink(host.link3);
		host.selectStatementPeriod(5);
	
	}

	
}
