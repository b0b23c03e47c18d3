/*
 * Keypad handler that adds digit 1 to the StandingOrderFragment PIN through the fragment's static
 * helper.
 */
package app.ui;

import android.view.View;

public class PinDigitClickListener implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public PinDigitClickListener(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StandingOrderFragment.addPinDigit(owner, 1);
    }
}
