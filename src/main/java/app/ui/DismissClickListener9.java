/*
 * Click handler that dismisses the confirmDialog of the StandingOrderFragment2 it was built with,
 * so that dialog must already exist when the tap arrives.
 */
package app.ui;

import android.view.View;

public class DismissClickListener9 implements View.OnClickListener {
	public final StandingOrderFragment2 dismissClickListener;

	public DismissClickListener9(StandingOrderFragment2 dismissClickListener) {
		this.dismissClickListener=dismissClickListener;
	}

	@Override
	public void onClick(View v) {
		dismissClickListener.confirmDialog.dismiss();
	}
    
}
