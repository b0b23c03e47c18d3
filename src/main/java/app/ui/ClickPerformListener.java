/*
 * Opens the forex account fragment's currency spinner by simulating a click on it whenever the
 * bound view is clicked.
 */
package app.ui;

import android.view.View;

public class ClickPerformListener implements View.OnClickListener {
    public final ForexAccountFragment owner;

    public ClickPerformListener(ForexAccountFragment forexAccountFragment) {
        owner = forexAccountFragment;
    }

    @Override
    public void onClick(View v) {
        owner.currencySpinner.performClick();
    }
}
