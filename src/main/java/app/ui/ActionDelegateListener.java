/*
 * Forwards a click on whatever view it is attached to into a simulated click on the host's
 * accounts spinner, which opens its list.
 */
package app.ui;

import android.view.View;

public class ActionDelegateListener implements View.OnClickListener {
    public final TransferState host;

    public ActionDelegateListener(TransferState fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.accountsSpinner.performClick();
    }
}
