package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failures reported to this listener are ignored
 */

public class FailureListener2 implements OnFailureListener
{
    /**
     * The fragment argument is accepted but not stored.
     */
    public FailureListener2(FormFragment owner)
    {
    }

    @Override
    public void onFailure(Exception exception)
    {
    }
}
