package app.ui;

import b.e.a.a.o.e_2;

public class OwnerSuccessCallback implements e_2<Void> {
    public final FundsTransferFragment2 owner;

    public OwnerSuccessCallback(FundsTransferFragment2 ownervar) {
        this.owner = ownervar;
    }

    /**
     * Ignores the Void argument and calls FundsTransferFragment2.runTransferTask for owner.
     */
    @Override
    public void a(Void output) {
        FundsTransferFragment2.runTransferTask(owner);
    }
}
