package app.ui;

/**
 * Failures reported to this listener are ignored
 */

public class FailureListener2 implements b.e.a.a.o.d_2
{
    /**
     * The fragment argument is accepted but not stored.
     */
    public FailureListener2(ResetPinFragment owner)
    {
    }

    @Override
    public void a(Exception exception)
    {
    }
}
