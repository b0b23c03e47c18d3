/*
 * Each click calls WuReceiveFragment.appendPinDigit with the stored owner fragment and the value
 * 0. The clicked view is not read.
 */
package app.ui;

import android.view.View;

public class ActionClickListener4 implements View.OnClickListener {

    public final WuReceiveFragment owner;

    public ActionClickListener4(WuReceiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        WuReceiveFragment.appendPinDigit(this.owner, 0);
    }
}
