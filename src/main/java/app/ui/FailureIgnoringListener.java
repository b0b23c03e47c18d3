package app.ui;

import b.e.a.a.o.d_2;

/**
 * Holds no reference to the fragment passed in.
 */
public class FailureIgnoringListener implements d_2 {
    public FailureIgnoringListener(BuyForexFragment o) {
    }

    /**
     * Errors end here. Nothing is logged, retried or rethrown.
     */
    @Override
    public void a(Exception error) {
        // Failures are ignored
    }
}
