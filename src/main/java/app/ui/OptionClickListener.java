/*
 * Forwards a click to the standing-order fragment's accountsSpinner through performClick, which
 * opens that spinner as if it were tapped.
 */
package app.ui;

import android.view.View;

public class OptionClickListener implements View.OnClickListener {
    public final StandingOrderFragment2 owner;

    public OptionClickListener(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.accountsSpinner.performClick();
    }
}
