/*
 * Handles a click by setting the fragment's accountType to a fixed code and then calling
 * SavingsFragment.verifyPasscode, which runs with that value already in place.
 */
package app.ui;

import android.view.View;

public class FixedPosListener implements View.OnClickListener {
	public final SavingsFragment owner;

	public FixedPosListener(SavingsFragment savingsFragment) {
        this.owner = savingsFragment;
	}

	@Override
    public void onClick(View v) {
        this.owner.accountType = "MKPOSFIXED";
        SavingsFragment.verifyPasscode(this.owner);
    }
}
