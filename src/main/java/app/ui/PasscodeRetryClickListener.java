package app.ui;

import android.view.View;

/**
 * Dismisses the retry dialog and asks for the passcode again
 */
public class PasscodeRetryClickListener implements View.OnClickListener {
    public final SendMoneyFragment target;

    public PasscodeRetryClickListener(SendMoneyFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.retryDialog.dismiss();
        // The static key is cleared for all instances before the passcode is asked for again.
        SendMoneyFragment.sessionKey = "";
        target.promptForPin();
    }
}
