/*
 * Forwards a click on any view it is attached to into a click on the owner's account spinner,
 * opening its list.
 */
package app.ui;

import android.view.View;

public class SpinnerClickListener implements View.OnClickListener {
    public final TargetSavingsFragment2 owner;

    public SpinnerClickListener(TargetSavingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
