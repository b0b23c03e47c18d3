/*
 * Runs the transfer once a Google Play services task succeeds: onSuccess ignores the Void result
 * and calls executeTransfer on the owning fragment.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class VoidSuccessListener2 implements OnSuccessListener<Void> {
    public final TransferFragment owner;

    public VoidSuccessListener2 (TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void result) {
        owner.executeTransfer();
    }
}
