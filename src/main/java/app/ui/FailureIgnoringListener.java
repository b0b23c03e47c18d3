/*
 * Task failure listener that accepts a confirm dialog fragment but keeps nothing, and drops every
 * reported exception.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureIgnoringListener implements OnFailureListener {
    public FailureIgnoringListener(ConfirmDialogFragment2 o) {
    }

    @Override
    public void onFailure(Exception error) {
        // Failures are ignored
    }
}
