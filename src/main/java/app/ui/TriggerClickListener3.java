/*
 * Passes a click on to the fragment's accountSpinner through performClick, so tapping this view
 * opens that spinner.
 */
package app.ui;

import android.view.View;

public class TriggerClickListener3 implements View.OnClickListener {
    public final ForexAccountFragment fragment;

    public TriggerClickListener3(ForexAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.accountSpinner.performClick();
    }
}
