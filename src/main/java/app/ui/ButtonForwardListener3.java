/*
 * Forwards a click on its view to host's accountTypeSpinner through performClick, as if that
 * spinner were tapped.
 */
package app.ui;

import android.view.View;

public class ButtonForwardListener3 implements View.OnClickListener {
    public final ForexAccountFragment host;

    public ButtonForwardListener3(ForexAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.accountTypeSpinner.performClick();
    }
}
