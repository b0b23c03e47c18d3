/*
 * Failure callback for a Google Play services task. It takes no action on the exception, so a
 * failed task ends silently.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class SilentFailureListener implements OnFailureListener {
    public SilentFailureListener(UnlockTargetFragment fragment) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
