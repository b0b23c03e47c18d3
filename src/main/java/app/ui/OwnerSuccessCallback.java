package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class OwnerSuccessCallback implements OnSuccessListener<Void> {
    public final TransferState owner;

    public OwnerSuccessCallback(TransferState ownervar) {
        this.owner = ownervar;
    }

    /**
     * Ignores the Void argument and calls TransferState.runTransferTask for owner.
     */
    @Override
    public void onSuccess(Void output) {
        TransferState.runTransferTask(owner);
    }
}
