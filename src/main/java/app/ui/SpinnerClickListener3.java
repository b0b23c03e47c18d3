/*
 * Forwards a click on its view to the TopUpFragment's accountSpinner via performClick, which opens
 * that spinner as if tapped directly.
 */
package app.ui;

import android.view.View;

public class SpinnerClickListener3 implements View.OnClickListener {
    public final TopUpFragment target;

    public SpinnerClickListener3(TopUpFragment frag) {
        target = frag;
    }

    @Override
    public void onClick(View v) {
        target.accountSpinner.performClick();
    }
}
