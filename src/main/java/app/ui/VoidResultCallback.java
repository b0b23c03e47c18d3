package app.ui;

public class VoidResultCallback implements b.e.a.a.o.e_2 {
    public final AirtimeFragment owner;

    public VoidResultCallback(AirtimeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void a(Object result) {
        // The result is ignored; completion alone starts the transaction.
        AirtimeFragment.launchTransaction(owner);
    }
}
