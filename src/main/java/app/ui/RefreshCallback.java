/*
 * On success, ignores the result object and resends the owner dialog's request through
 * ConfirmDialogFragment.resendRequest.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class RefreshCallback implements OnSuccessListener {
    public final ConfirmDialogFragment owner;

    public RefreshCallback(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        ConfirmDialogFragment.resendRequest(owner);
    }
}
