package app.ui;

public class RefreshOnSuccessCallback implements b.e.a.a.o.e_2 {
    public final MpesaFragment owner;

    public RefreshOnSuccessCallback(MpesaFragment owner) {
        this.owner = owner;
    }

    /**
     * The result object is not read. Each call restarts the transfer.
     */
    @Override
    public void a(Object result) {
        MpesaFragment.restartTransfer(owner);
    }
}
