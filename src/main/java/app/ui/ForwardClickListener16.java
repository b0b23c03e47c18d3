/*
 * Forwards a click on the bound view to the top-up fragment's reasons spinner, so the spinner
 * opens as if tapped directly.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener16 implements View.OnClickListener {
    public final TopUpMobiloanFragment target;

    public ForwardClickListener16(TopUpMobiloanFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.reasonsSpinner.performClick();
    }
}
