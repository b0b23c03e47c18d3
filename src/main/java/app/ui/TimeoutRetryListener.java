/*
 * Retry handler that closes FormFragment's result dialog, clears the static savedPin and submits
 * the PIN again.
 */
package app.ui;

import android.view.View;

public class TimeoutRetryListener implements View.OnClickListener {
    public final FormFragment owner;

    public TimeoutRetryListener(FormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resultDialog.dismiss();
        FormFragment.savedPin = "";
        FormFragment.submitPin(owner);
    }
}
