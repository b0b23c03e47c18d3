/*
 * On each click, calls the static AmountInputFragment.addPinDigit with its target fragment and the
 * value 4.
 */
package app.ui;

import android.view.View;

public class ExpandClickListener implements View.OnClickListener {
    public final AmountInputFragment target;

    public ExpandClickListener(AmountInputFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        AmountInputFragment.addPinDigit(this.target, 4);
    }
}
