/*
 * Opens the bill payment screen's account spinner on click, by forwarding the tap to it through
 * performClick.
 */
package app.ui;

import android.view.View;

public class TabClickForwarder implements View.OnClickListener {
    public final BillPaymentFragment owner;

    public TabClickForwarder(BillPaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
