/*
 * Click handler that forwards a tap to its AccountSearchFragment's accountsSpinner, making this
 * view act as a tap on the spinner itself.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener12 implements View.OnClickListener {
	public final AccountSearchFragment forward;

	public ForwardClickListener12(AccountSearchFragment forward) {
		this.forward=forward;
	}

	@Override
	public void onClick(View v) {
		forward.accountsSpinner.performClick();
	}
    
}
