/*
 * Keypad button handler that passes the digit 7 to WuReceiveFragment.appendPinDigit for the
 * fragment stored in screen.
 */
package app.ui;

import android.view.View;

public class ScreenNavigationListener implements View.OnClickListener {

    public final WuReceiveFragment screen;

    public ScreenNavigationListener(WuReceiveFragment owner) {
        this.screen = owner;
    }

    @Override
    public void onClick(View v) {
        WuReceiveFragment.appendPinDigit(screen, 7);
    }
}
