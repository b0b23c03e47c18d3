/*
 * Each click calls StandingOrderFragment.addPinDigit with the stored target fragment and the value
 * 0. The clicked view is not read.
 */
package app.ui;

import android.view.View;

public class DelegateClickListener2 implements View.OnClickListener {

    public final StandingOrderFragment target;

    public DelegateClickListener2(StandingOrderFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        StandingOrderFragment.addPinDigit(this.target, 0);
    }
}
