/*
 * A failure callback that does nothing: the ActionFragment argument is not stored and any
 * exception passed in is ignored.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class ResultFailureListener implements OnFailureListener {
    public ResultFailureListener(ActionFragment fragment) {
    }

    @Override // OnFailureListener
    public void onFailure(Exception e) {
    }
}
