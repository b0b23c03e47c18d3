/*
 * Failure listener for a Google Play services task, built with an UnlockTargetFragment and keeping
 * no state of its own.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class IgnoreFailureListener implements OnFailureListener {

    public IgnoreFailureListener(UnlockTargetFragment personalSpaceFragment) {
    }

    @Override
    public void onFailure(final Exception e) {
        // Failures are ignored.
    }

}
