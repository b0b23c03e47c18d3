package app.ui;

/**
 * Failure callback that discards the exception. The constructor argument is not kept.
 */
public class IgnoreFailureListener implements b.e.a.a.o.d_2 {

    public IgnoreFailureListener(UnlockTargetFragment2 personalSpaceFragment) {
    }

    @Override
    public void a(final Exception e) {
        // Failures are ignored.
    }

}
