/*
 * Sets the owner's account type to "MKPOSTARGET" before calling SavingsFragment.verifyPasscode, so
 * the type is already set when verification starts.
 */
package app.ui;

import android.view.View;

public class MkPostClickListener implements View.OnClickListener {
    public final SavingsFragment owner;

    public MkPostClickListener(SavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountType = "MKPOSTARGET";
        SavingsFragment.verifyPasscode(owner);
    }
}
