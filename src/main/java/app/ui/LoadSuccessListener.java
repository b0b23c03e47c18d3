package app.ui;

public class LoadSuccessListener implements b.e.a.a.o.e_2 {
    public final NyumbaYanguFragment owner;

    public LoadSuccessListener(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object result) {
        // On success the result is ignored and NyumbaYanguFragment.retrySubmit runs.
        NyumbaYanguFragment.retrySubmit(owner);
    }
}
