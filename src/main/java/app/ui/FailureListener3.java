package app.ui;

import b.e.a.a.o.d_2;

/**
 * Failure callback that drops the exception; nothing is logged or changed.
 */
public class FailureListener3 implements d_2 {
    public FailureListener3(ActivationFragment f) {
    }

    @Override // b.e.a.a.o.d_2
    public void a(Exception e) {
    }
}
