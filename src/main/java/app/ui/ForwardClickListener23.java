/*
 * Passes a click on to the owner's payment-type spinner through performClick, which opens that
 * spinner's choices.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener23 implements View.OnClickListener {
    public final BillFragment2 owner;

    public ForwardClickListener23(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.paymentTypeSpinner.performClick();
    }
}
