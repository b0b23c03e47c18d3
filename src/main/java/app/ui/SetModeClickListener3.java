/*
 * Click handler that adds the digit 2 to the amount input fragment's PIN through its static
 * addPinDigit helper.
 */
package app.ui;

import android.view.View;

public class SetModeClickListener3 implements View.OnClickListener {
    public final AmountInputFragment owner;

    public SetModeClickListener3(AmountInputFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        AmountInputFragment.addPinDigit(owner, 2);
    }
}
