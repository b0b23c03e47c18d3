package app.ui;

import b.e.a.a.o.d_2;

public class ErrorCallback implements d_2 {
    public ErrorCallback(StandingOrderFragment2 standingOrderFragment2) {
    }

    /**
     * Exceptions passed here are discarded with no message or log.
     */
    @Override
    public void a(Exception ex) {

    }
}
