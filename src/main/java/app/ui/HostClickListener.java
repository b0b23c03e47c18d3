/*
 * Keypad button handler that appends the digit 9 to the host fragment's PIN entry on each click.
 */
package app.ui;

import android.view.View;

public class HostClickListener implements View.OnClickListener {
    public final StandingOrderFragment host;

    public HostClickListener(StandingOrderFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.addPinDigit(host, 9);
    }
}
