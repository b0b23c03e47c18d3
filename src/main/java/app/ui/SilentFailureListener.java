package app.ui;

public class SilentFailureListener implements b.e.a.a.o.d_2 {
    public SilentFailureListener(UnlockTargetFragment fragment) {
    }

    /**
     * The failure is dropped with no message and no retry.
     */
    @Override
    public void a(Exception e) {
    }
}
