/*
 * Passes a click on its view through to the host's spinnerAccounts by calling performClick, which
 * opens that spinner.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener4 implements View.OnClickListener {

    public final MpesaFragment host;

    public ProxyClickListener4(MpesaFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.spinnerAccounts.performClick();
    }
}
