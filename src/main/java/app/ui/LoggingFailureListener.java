package app.ui;

/**
 * Failure callback that keeps no reference to the fragment and does nothing with the exception.
 */
public class LoggingFailureListener implements b.e.a.a.o.d_2 {

    public LoggingFailureListener(FixedSavingsFragment fragment) {
    }

    @Override
    public void a(Exception e) {
    }
}
