package app.ui;

import android.view.View;

// Removes confirmation dialog
public class DialogOkClickListener implements View.OnClickListener {
    public final ConfirmDialogFragment owner;

    public DialogOkClickListener(final ConfirmDialogFragment sender) {
        owner = sender;
    }

    @Override
    public void onClick(View v) {
        // Dismiss confirmation dialog
        owner.confirmationDialog.dismiss();
        // Channel 2 sends the initial request straight away. Every other channel calls        // startTransaction instead.
        if (owner.channel == 2) {
            owner.sendInitialRequest();
        } else {
            ConfirmDialogFragment.startTransaction(owner);
        }
    }
}
