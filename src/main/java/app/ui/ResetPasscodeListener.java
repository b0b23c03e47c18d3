/*
 * Clears the static LoadCardFragment.cachedToken before opening the load-card screen through
 * ServicesFragment.openLoadCardScreen, so that screen starts without a cached token.
 */
package app.ui;

import android.view.View;

public class ResetPasscodeListener implements View.OnClickListener {
    public final ServicesFragment host;
    public ResetPasscodeListener(ServicesFragment host) {
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        LoadCardFragment.cachedToken = "";
        ServicesFragment.openLoadCardScreen(host);
    }
}
