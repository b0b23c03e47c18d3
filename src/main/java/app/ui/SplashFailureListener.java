/*
 * Failure listener for the splash activity. It keeps no reference and does nothing when the task
 * fails.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;
import ke.co.hfgroup.android.SplashActivity;

public class SplashFailureListener implements OnFailureListener {
    public SplashFailureListener(SplashActivity splashActivity) {
    }

    public void onFailure(Exception e) {
    }
}
