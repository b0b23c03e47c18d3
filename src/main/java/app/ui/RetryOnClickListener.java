package app.ui;

import android.view.View;

/**
 * Closes the confirm dialog, then calls TopUpFragment.requestPasscode for owner.
 */
public class RetryOnClickListener implements View.OnClickListener {
    public final TopUpFragment owner;

    public RetryOnClickListener(TopUpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
        TopUpFragment.checkPasscode(owner);
    }
}
