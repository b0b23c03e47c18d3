/*
 * On click, switches the statement fragment to period 1, highlights the two-months link and then
 * selects period 1.
 */
package app.ui;

import android.view.View;

public class StepClickListener2 implements View.OnClickListener  {
	public final StatementFragment2 owner;

	
	public StepClickListener2(StatementFragment2 owner) {
		this.owner = owner;
	}

	
	public void onClick(View v) {
		this.owner.changePeriod(1);
		this.owner.highlightPeriod(this.owner.twoMonthsLink);
		this.owner.selectPeriod(1);
	}
}
