/*
 * Task failure callback whose onFailure does nothing. The fragment argument is not stored.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class LoggingFailureListener implements OnFailureListener {

    public LoggingFailureListener(FixedSavingsFragment fragment) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
