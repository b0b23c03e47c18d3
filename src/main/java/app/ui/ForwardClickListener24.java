/*
 * Forwards a tap on another view to the parent's durations spinner through performClick, so the
 * spinner opens as if tapped itself.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener24 implements View.OnClickListener {

    public final AccountSearchFragment xf;

    public ForwardClickListener24(AccountSearchFragment xParent) {
        // Store a reference to the parent

        xf = xParent;
    }
    @Override
    public void onClick(View view) {
        xf.durationsSpinner.performClick();
    }
}
