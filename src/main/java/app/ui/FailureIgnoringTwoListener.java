/*
 * Failure listener whose constructor drops the forex fragment and whose onFailure has no body.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureIgnoringTwoListener implements OnFailureListener {
    public FailureIgnoringTwoListener(ForexAccountFragment owner) {
    }

    public void onFailure(Exception exception) {
    }
}
