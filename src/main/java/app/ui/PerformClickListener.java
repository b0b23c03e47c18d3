/*
 * Turns a click on the view it is attached to into a click on the host's accountSpinner.
 */
package app.ui;

import android.view.View;

public class PerformClickListener implements View.OnClickListener {
    public final BillFragment2 host;

    public PerformClickListener(BillFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.accountSpinner.performClick();
    }
}
