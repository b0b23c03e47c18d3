/*
 * Timeout retry handler: it closes the dialog, clears the shared session token, then restarts the
 * request.
 */
package app.ui;

import android.view.View;

public class DismissAndRetryListener3 implements View.OnClickListener {
    public final ConfirmDialogFragment owner;

    public DismissAndRetryListener3(ConfirmDialogFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.timeoutDialog.dismiss();
        // The token is cleared before either retry path runs; channel 2 resends the initial
        // request, and any other channel restarts the transaction.
        ConfirmDialogFragment.sessionToken = "";
        if (owner.channel == 2) {
            owner.sendInitialRequest();
        } else {
            ConfirmDialogFragment.startTransaction(owner);
        }
    }
}
