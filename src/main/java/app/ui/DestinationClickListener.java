/*
 * Copies the shown destination's id, as a string, into AmountEntryFragment before asking the
 * activity to open its calculator.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class DestinationClickListener implements View.OnClickListener {
	public DestinationClickListener(DestinationDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final DestinationDetailsActivity activity;
		
	
	@Override
	public void onClick(View v) {
		
		// This assignment comes first so the value is set before openCalculator runs; a null
		// static destination throws here.
		AmountEntryFragment.destinationId = String.valueOf(DestinationDetailsActivity.destination.id);
		activity.openCalculator();
	    
	    
	}

}
