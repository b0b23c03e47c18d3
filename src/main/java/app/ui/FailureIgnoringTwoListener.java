package app.ui;

import b.e.a.a.o.d_2;

/**
 * Failure callback that discards the exception. Nothing is logged or shown.
 */
public class FailureIgnoringTwoListener implements d_2 {
    public FailureIgnoringTwoListener(ForexAccountFragment owner) {
    }

    public void a(Exception exception) {
    }
}
