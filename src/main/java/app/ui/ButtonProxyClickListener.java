/*
 * Turns a click on its view into a click on the owner fragment's accounts spinner, which opens
 * that spinner.
 */
package app.ui;

import android.view.View;

public class ButtonProxyClickListener implements View.OnClickListener {
    public final StandingOrderFragment2 owner;

    public ButtonProxyClickListener(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountsSpinner.performClick();
    }
}
