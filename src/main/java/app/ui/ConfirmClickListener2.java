/*
 * Handles the confirm action of the fixed savings confirmation dialog by closing the dialog and
 * then choosing how to submit.
 */
package app.ui;

import android.view.View;

public class ConfirmClickListener2 implements View.OnClickListener {

    public final FixedSavingsFragment owner;

    public ConfirmClickListener2(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmationDialog.dismiss();
        // Channel type 2 submits at once with default authorization; any other value asks for
        // authorization first.
        if (owner.channelType == 2) {
            owner.submitWithDefaultAuth();
        } else {
            owner.requestAuthorization();
        }
    }
}
