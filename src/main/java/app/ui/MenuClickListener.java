/*
 * Keypad button handler that passes the digit 8 to the amount input fragment's static addPinDigit
 * helper.
 */
package app.ui;

import android.view.View;

public class MenuClickListener implements View.OnClickListener {
    public final AmountInputFragment owner;

    public MenuClickListener(AmountInputFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        AmountInputFragment.addPinDigit(owner, 8);
    }
}
