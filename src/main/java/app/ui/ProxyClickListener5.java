/*
 * Tap handler that calls performClick on the CashTransferFragment's accountSpinner, so tapping
 * this view opens that spinner.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener5 implements View.OnClickListener {
    public final CashTransferFragment owner;

    public ProxyClickListener5(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
