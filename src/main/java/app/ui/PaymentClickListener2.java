/*
 * Forwards a click to FormScreen.onAmountSubmit for the owning screen. The clicked view itself is
 * ignored.
 */
package app.ui;

import android.view.View;

public class PaymentClickListener2 implements View.OnClickListener {
    public final FormScreen owner;

    public PaymentClickListener2(FormScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FormScreen.onAmountSubmit(owner);
    }
}
