/*
 * Forwards a click to the account screen's _spinnerAccounts, opening that spinner as though it had
 * been tapped directly.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener implements View.OnClickListener {
    public final AccountScreen target;

    public ProxyClickListener(AccountScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target._spinnerAccounts.performClick();
    }
}
