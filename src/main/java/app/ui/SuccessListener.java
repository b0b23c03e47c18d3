package app.ui;

public class SuccessListener implements b.e.a.a.o.e_2 {

    public final StandingOrderFragment2 presenter;

    public SuccessListener(StandingOrderFragment2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object result) {
        // The result carries no value; the success alone triggers retryRequest.
        Void unused = (Void) result;
        StandingOrderFragment2.retryRequest(this.presenter);
    }
}
