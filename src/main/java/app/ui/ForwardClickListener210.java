/*
 * Click handler that opens the target savings fragment's reason spinner by simulating a click on
 * it from another view.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener210 implements View.OnClickListener {
    public final TargetSavingsFragment2 owner;

    public ForwardClickListener210(TargetSavingsFragment2 outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.reasonSpinner.performClick();
    }
}
