package app.ui;

public class SuccessCallback implements b.e.a.a.o.e_2 {
    public final ConfirmFragment owner;

    public SuccessCallback(ConfirmFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object resultValue) {
        // The result carries no value. Success just retries the request.
        Void unused = (Void) resultValue;
        ConfirmFragment.retryRequest(this.owner);
    }
}
