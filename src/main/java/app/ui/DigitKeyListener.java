/*
 * Click handler that passes digit 6 to AmountInputFragment.addPinDigit for the fragment it was
 * created with.
 */
package app.ui;

import android.view.View;

public class DigitKeyListener implements View.OnClickListener {
    public final AmountInputFragment owner;

    public DigitKeyListener(AmountInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AmountInputFragment.addPinDigit(owner, 6);
    }
}
