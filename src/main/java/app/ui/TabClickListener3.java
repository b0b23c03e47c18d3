/*
 * Click handler that calls StandingOrderFragment.addPinDigit with the owning fragment and the
 * digit 3 on every tap.
 */
package app.ui;

import android.view.View;

public class TabClickListener3 implements View.OnClickListener{

	public final StandingOrderFragment owner;

	public TabClickListener3(StandingOrderFragment primaryCardDetails) {
		owner = primaryCardDetails;
	}

	@Override
	public void onClick(View v) {
		StandingOrderFragment.addPinDigit(owner, 3);
	}

}
