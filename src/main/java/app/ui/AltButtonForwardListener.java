/*
 * Forwards any click on its view to host's accountSpinner via performClick, as though the spinner
 * itself were tapped.
 */
package app.ui;

import android.view.View;

public class AltButtonForwardListener implements View.OnClickListener {
    public final TargetSavingsFragment2 host;

    public AltButtonForwardListener(TargetSavingsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.accountSpinner.performClick();
    }
}
