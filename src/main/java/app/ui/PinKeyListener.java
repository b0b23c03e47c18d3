/*
 * Each click appends the digit 0 to the host's PIN through AmountInputFragment.addPinDigit; the
 * clicked view is not read.
 */
package app.ui;

import android.view.View;

public class PinKeyListener implements View.OnClickListener {
    public final AmountInputFragment host;
    public PinKeyListener(AmountInputFragment host){
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        AmountInputFragment.addPinDigit(host, 0);
    }
}
