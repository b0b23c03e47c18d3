package app.ui;

import android.view.View;

/**
 * Closes the confirm dialog, then calls ConfirmFragment.requestPasscode for owner.
 */
public class RetryOnClickListener implements View.OnClickListener {
    public final ConfirmFragment owner;

    public RetryOnClickListener(ConfirmFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
        ConfirmFragment.requestPasscode(owner);
    }
}
