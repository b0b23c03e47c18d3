/*
 * Failure listener for a Play services task; its onFailure takes no action on the error.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class LoadErrorListener implements OnFailureListener {
    public LoadErrorListener(FormScreen outer) {
    }

    @Override
    public void onFailure(Exception error) {
    }
}
