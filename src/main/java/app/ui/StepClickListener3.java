/*
 * Clicking the bound view passes digit 5 to AmountInputFragment.addPinDigit for the owner.
 */
package app.ui;

import android.view.View;

public class StepClickListener3 implements View.OnClickListener{
	public final AmountInputFragment owner;

	public StepClickListener3(AmountInputFragment f){
		owner= f;
	}

	@Override
	public void onClick(View v){
		AmountInputFragment.addPinDigit(owner, 5);
	}
}
