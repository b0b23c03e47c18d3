/*
 * Closes the host's auth dialog, clears the static cachedToken on LoadCardFragment, then restarts
 * the PIN flow through startPinFlow.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener12 implements View.OnClickListener {
    public final LoadCardFragment host;
    public DismissDialogListener12(LoadCardFragment host) {
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        host.authDialog.dismiss();
        LoadCardFragment.cachedToken = "";
        host.startPinFlow();
    }
}
