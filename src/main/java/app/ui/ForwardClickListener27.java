/*
 * Passes a click on to the fragment's recipientExtraSpinner through performClick, so tapping this
 * view opens that spinner.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener27 implements View.OnClickListener {
    public final ActionFragment fragment;

    public ForwardClickListener27(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.recipientExtraSpinner.performClick();
    }
}
