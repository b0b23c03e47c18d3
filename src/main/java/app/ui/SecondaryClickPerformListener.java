/*
 * Opens the target savings fragment's duration spinner by simulating a click on it when the bound
 * view is tapped.
 */
package app.ui;

import android.view.View;

public class SecondaryClickPerformListener implements View.OnClickListener {
    public final TargetSavingsFragment2 owner;

    public SecondaryClickPerformListener(TargetSavingsFragment2 owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        owner.durationSpinner.performClick();
    }
}
