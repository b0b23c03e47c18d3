/*
 * Keypad button handler that passes the digit 7 to StandingOrderFragment.addPinDigit for the
 * fragment it was built with.
 */
package app.ui;

import android.view.View;

public class ListClickListener implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public ListClickListener(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.addPinDigit(owner, 7);
    }
}
