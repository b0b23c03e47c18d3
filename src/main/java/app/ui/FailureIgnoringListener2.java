package app.ui;

import b.e.a.a.o.d_2;

/**
 * Failure callback that discards the exception. Nothing is logged or shown.
 */
public class FailureIgnoringListener2  implements d_2 {
    public FailureIgnoringListener2(ChangePinFragment changePinFragment) {
    }

    public void a(Exception e) {
    }
}
