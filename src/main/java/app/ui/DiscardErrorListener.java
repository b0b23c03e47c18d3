package app.ui;

public class DiscardErrorListener implements b.e.a.a.o.d_2 {
    public DiscardErrorListener(BillFragment2 fragment) {
    }

    /**
     * The failure is dropped with no message and no retry.
     */
    @Override
    public void a(Exception e) {
    }
}
