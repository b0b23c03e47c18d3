package app.ui;

import b.e.a.a.o.d_2;

/**
 * Ignores the reported exception; the fragment passed to the constructor is not kept.
 */
public class RegistrationFailureListener implements d_2 {
    public RegistrationFailureListener(MobiLoanRequestFragment fragment) {
        super();
    }

    @Override
    public void a(Exception e) {

    }
}
