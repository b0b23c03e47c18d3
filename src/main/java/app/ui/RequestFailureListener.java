package app.ui;

import b.e.a.a.o.d_2;

/**
 * Failures passed to a(Exception) are ignored; the fragment argument is not kept.
 */
public class RequestFailureListener implements d_2 {
    public RequestFailureListener(ChangePinFragment2 changePinFragment) {
    }

    @Override
    public void a(Exception exception) {
    }
}
