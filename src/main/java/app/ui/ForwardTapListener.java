/*
 * Click handler that forwards a tap to the bill payment account spinner, opening its dropdown
 * through performClick.
 */
package app.ui;

import android.view.View;

public class ForwardTapListener implements View.OnClickListener {
    public final BillPaymentFragment owner;

    public ForwardTapListener(BillPaymentFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
