package app.ui;

public class VoidSuccessListener2 implements b.e.a.a.o.e_2<Void> {
    public final TransferFragment owner;

    public VoidSuccessListener2 (TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Void result) {
        // On success the transfer is submitted. The result carries no value.
        TransferFragment.submitTransferFor(owner);
    }
}
