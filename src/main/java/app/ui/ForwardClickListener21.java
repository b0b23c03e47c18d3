/*
 * Passes a click on to the fragment's account spinner by calling its performClick, so tapping this
 * view opens that spinner.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener21 implements View.OnClickListener {
	public final LoadCardFragment owner;

	public ForwardClickListener21(LoadCardFragment loadCardFragment) {
        this.owner = loadCardFragment;
	}

	@Override
    public void onClick(View v) {
        this.owner.accountSpinner.performClick();
    }
}
