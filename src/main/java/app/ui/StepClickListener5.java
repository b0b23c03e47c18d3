/*
 * On each click, passes the owning fragment and the fixed value 4 to
 * WuReceiveFragment.appendPinDigit.
 */
package app.ui;

import android.view.View;

public class StepClickListener5 implements View.OnClickListener {

    public final WuReceiveFragment owner;

    public StepClickListener5(WuReceiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        WuReceiveFragment.appendPinDigit(this.owner, 4);
    }

}
