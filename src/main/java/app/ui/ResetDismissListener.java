/*
 * Closes the PIN result dialog, clears the static lastError, then runs validateAndSubmit again on
 * the same fragment.
 */
package app.ui;

import android.view.View;

public class ResetDismissListener implements View.OnClickListener {

    public final ChangePinFragment host;

    public ResetDismissListener(ChangePinFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.resultDialog.dismiss();
        ChangePinFragment.lastError = "";
        ChangePinFragment.validateAndSubmit(host);
    }
}
