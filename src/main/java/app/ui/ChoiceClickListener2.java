/*
 * Adds digit 2 to the standing-order fragment's PIN through its static addPinDigit whenever the
 * bound view is clicked.
 */
package app.ui;

import android.view.View;

public class ChoiceClickListener2 implements View.OnClickListener {
    public final StandingOrderFragment target;

    public ChoiceClickListener2(StandingOrderFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.addPinDigit(target, 2);
    }
}
