/*
 * Opens the unlock target fragment's account spinner by forwarding the click through performClick,
 * just as tapping the spinner would.
 */
package app.ui;

import android.view.View;

public class ToolbarClickListener implements View.OnClickListener {
    public final UnlockTargetFragment fragment;

    public ToolbarClickListener(UnlockTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.accountSpinner.performClick();
    }
}
