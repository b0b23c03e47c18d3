package app.ui;

import android.view.View;

/**
 * Forwards a click to the host's account type spinner so its dropdown opens.
 */
public class ButtonForwardListener3 implements View.OnClickListener {
    public final ActionHost host;

    public ButtonForwardListener3(ActionHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.accountTypeSpinner.performClick();
    }
}
