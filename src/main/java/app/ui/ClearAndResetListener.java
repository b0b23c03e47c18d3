package app.ui;

import android.view.View;

public class ClearAndResetListener implements View.OnClickListener {
    public final UnlockTargetFragment owner;

    public ClearAndResetListener(UnlockTargetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        // The static token is cleared before verifyPasscode runs the retry.
        UnlockTargetFragment.sessionToken = "";
        UnlockTargetFragment.verifyPasscode(owner);
    }
}
