/*
 * Forwards a click to AmountInputFragment.addPinDigit, passing its owning fragment and the value
 * 1.
 */
package app.ui;

import android.view.View;

public class ModeClickListener6 implements View.OnClickListener{

	public final AmountInputFragment owner;
	
	public ModeClickListener6(AmountInputFragment outbound){
		owner=outbound;
	}
	
	@Override
	public void onClick(View v) {
		AmountInputFragment.addPinDigit(owner, 1);
	}

	
}
