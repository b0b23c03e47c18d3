package app.ui;

import android.view.View;

/**
 * Relays a click to target.accountsSpinner, so tapping either view does the same thing.
 */
public class ButtonClickForwarder implements View.OnClickListener {
    public final ConfirmDialogFragment target;

    public ButtonClickForwarder(ConfirmDialogFragment _f) {
        target = _f;
    }

    @Override
    public void onClick(View v) {
        target.accountsSpinner.performClick();
    }
}
