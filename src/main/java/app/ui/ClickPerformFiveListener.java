/*
 * On click, calls performClick on the bill payment fragment's account spinner, which opens it as
 * if the spinner were tapped.
 */
package app.ui;

import android.view.View;

public class ClickPerformFiveListener  implements View.OnClickListener {
    public final BillPaymentFragment owner;

    public ClickPerformFiveListener(BillPaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.accountSpinner.performClick();
    }
}
