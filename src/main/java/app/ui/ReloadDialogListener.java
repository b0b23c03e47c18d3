/*
 * Retry handler that closes the retry dialog, clears the static session key, then reopens the
 * passcode step on the same fragment.
 */
package app.ui;

import android.view.View;

public class ReloadDialogListener implements View.OnClickListener {
    public final TopUpMobiloanFragment owner;

    public ReloadDialogListener(TopUpMobiloanFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        TopUpMobiloanFragment.sessionKey = "";
        this.owner.openPasscode();
    }
}
