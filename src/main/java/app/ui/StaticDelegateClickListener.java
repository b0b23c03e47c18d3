package app.ui;

import android.view.View;

/**
 * Delegates a click to the confirmation fragment's static validation routine.
 */
public class StaticDelegateClickListener implements View.OnClickListener {
    public final ConfirmationFragment owner;

    public StaticDelegateClickListener(ConfirmationFragment owner1) {
        owner = owner1;
    }

    /**
     * Passes the held fragment explicitly, because the routine is static.
     */
    @Override
    public void onClick(View v) {
        ConfirmationFragment.runValidation(owner);
    }
}
