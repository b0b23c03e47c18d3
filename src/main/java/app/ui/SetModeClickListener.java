/*
 * Handles a click by passing the fixed value 3, together with its fragment, to
 * SecureMessageFragment.addPinDigit; nothing else happens on the click.
 */
package app.ui;

import android.view.View;

public class SetModeClickListener implements View.OnClickListener {
	public final SecureMessageFragment owner;

	public SetModeClickListener(SecureMessageFragment secureMessageFragment) {
        this.owner = secureMessageFragment;
	}

	@Override
    public void onClick(View v) {
        SecureMessageFragment.addPinDigit(this.owner, 3);
    }
}
