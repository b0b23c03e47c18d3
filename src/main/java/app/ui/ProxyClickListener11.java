/*
 * Handles a click by opening the fragment's accounts spinner through performClick, so another view
 * can act as the spinner's trigger.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener11 implements View.OnClickListener {
	public final FixedSavingsFragment owner;

	public ProxyClickListener11(FixedSavingsFragment fixedSavingsFragment) {
        this.owner = fixedSavingsFragment;
	}

	@Override
    public void onClick(View v) {
        this.owner.accountsSpinner.performClick();
    }
}
