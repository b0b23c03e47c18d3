/*
 * Keypad key handler that passes digit 4 to StandingOrderFragment.addPinDigit for the owner
 * fragment.
 */
package app.ui;

import android.view.View;

public class StepClickListener4 implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public StepClickListener4(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StandingOrderFragment.addPinDigit(owner, 4);
    }
}
