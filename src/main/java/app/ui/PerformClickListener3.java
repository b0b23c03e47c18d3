/*
 * Forwards a click on the bound view to the second standing-order fragment's account spinner, so
 * the spinner opens its choices.
 */
package app.ui;

import android.view.View;

public class PerformClickListener3 implements View.OnClickListener {
    public final StandingOrderFragment2 target;

    public PerformClickListener3(StandingOrderFragment2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.accountSpinner.performClick();
    }
}
