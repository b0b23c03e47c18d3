/*
 * Relays a tap to the owning ConfirmDialogFragment's durations spinner by calling performClick on
 * that spinner.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener28 implements View.OnClickListener {

    public final ConfirmDialogFragment owner;

    public ForwardClickListener28(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.durationsSpinner.performClick();
    }
}
