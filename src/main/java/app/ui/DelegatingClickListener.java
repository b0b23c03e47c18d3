/*
 * Keypad listener bound to one WuReceiveFragment; each click passes its fixed digit and that
 * fragment to appendPinDigit.
 */
package app.ui;

import android.view.View;

/**
 * Keypad button that sends the digit 2 to WuReceiveFragment.appendPinDigit.
 */
public class DelegatingClickListener implements View.OnClickListener {
    public final WuReceiveFragment owner;

    public DelegatingClickListener(WuReceiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WuReceiveFragment.appendPinDigit(this.owner, 2);
    }
}
