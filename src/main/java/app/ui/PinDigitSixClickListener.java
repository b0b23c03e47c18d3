/*
 * Click handler that passes digit 6 to WuReceiveFragment.appendPinDigit for the fragment it was
 * built with.
 */
package app.ui;

import android.view.View;

public class PinDigitSixClickListener implements View.OnClickListener {
    public final WuReceiveFragment target;

    public PinDigitSixClickListener(WuReceiveFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        WuReceiveFragment.appendPinDigit(this.target, 6);
    }
}
