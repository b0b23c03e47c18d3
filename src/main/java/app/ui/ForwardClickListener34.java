/*
 * On click, opens BillFragment2's payment-type spinner by simulating a tap on it with
 * performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener34 implements View.OnClickListener {
    public final BillFragment2 owner;
    public ForwardClickListener34(BillFragment2 receiver) {
      owner = receiver;
    }

    @Override
    public void onClick(View v) {
          owner.paymentTypeSpinner.performClick();
    }
}
