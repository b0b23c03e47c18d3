/*
 * On click, dismisses the dialog held by the activity; activity.dialog must already exist, or the
 * call throws.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.CalculatorsActivity;

public class CalculatorDismissListener implements View.OnClickListener {
	public CalculatorDismissListener(CalculatorsActivity activity) {
		super();
		this.activity = activity;
		
	}

	public final CalculatorsActivity activity;

	
	@Override
	public void onClick(View v) {
		
		activity.dialog.dismiss();
	    
	    
	}


}
