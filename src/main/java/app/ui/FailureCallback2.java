package app.ui;

/**
 * Failure callback whose handler does nothing with the exception.
 */
public class FailureCallback2 implements b.e.a.a.o.d_2 {
    public FailureCallback2(MpesaFragment mpesaFragment) {

    }

    @Override
    public void a(Exception e) {

    }
}
