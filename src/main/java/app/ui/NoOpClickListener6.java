package app.ui;

import android.view.View;

/**
 * Takes taps on the links holder so they do not reach the views behind it.
 */
public class NoOpClickListener6 implements View.OnClickListener {
    public final RechargeFragment owner;

    public NoOpClickListener6(RechargeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
