/*
 * Retry handler for the standing order screen. It closes the retry dialog and clears the static
 * cached key. It then resends the initial request when periodType is 2, or starts the passcode
 * check for any other value.
 */
package app.ui;

import android.view.View;

public class DismissSessionListener implements View.OnClickListener {
    public final StandingOrderFragment2 host;

    public DismissSessionListener(StandingOrderFragment2 fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.retryDialog.dismiss();
        StandingOrderFragment2.cachedKey = "";
        if (this.host.periodType == 2) {
            this.host.sendInitialRequest();
        } else {
            StandingOrderFragment2.checkPasscode(host);
        }
    }
}
