package app.ui;

import android.view.View;

public class DismissAndRetryListener3 implements View.OnClickListener {
    public final TargetSavingsFragment3 owner;

    public DismissAndRetryListener3(TargetSavingsFragment3 outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.timeoutDialog.dismiss();
        // The token is cleared before either retry path, so the new attempt does not reuse the old
        // session.
        TargetSavingsFragment3.sessionToken = "";
        // Channel 2 resends the initial request; any other channel goes through the passcode step
        // first.
        if (owner.channel == 2) {
            owner.sendInitialRequest();
        } else {
            TargetSavingsFragment3.ensurePasscode(owner);
        }
    }
}
