/*
 * On success, ignores the result value and continues the owner's transfer through
 * MpesaFragment.proceedWithTransfer.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class RefreshOnSuccessCallback implements OnSuccessListener {
    public final MpesaFragment owner;

    public RefreshOnSuccessCallback(MpesaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        MpesaFragment.proceedWithTransfer(owner);
    }
}
