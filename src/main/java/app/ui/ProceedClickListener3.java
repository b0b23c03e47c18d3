package app.ui;

import android.view.View;

/**
 * Each click passes the fixed value 1 to WuReceiveFragment.appendPinDigit for owner.
 */
public class ProceedClickListener3 implements View.OnClickListener {
    public final WuReceiveFragment owner;

    public ProceedClickListener3(WuReceiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WuReceiveFragment.appendPinDigit(owner, 1);
    }
}
