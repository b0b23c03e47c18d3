package app.ui;

import android.view.View;

public class ClearAndResetListener implements View.OnClickListener {
    public final SelectionFragment owner;

    public ClearAndResetListener(SelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        // The static token is cleared before checkPasscode runs the retry.
        SelectionFragment.sessionToken = "";
        SelectionFragment.checkPasscode(owner);
    }
}
