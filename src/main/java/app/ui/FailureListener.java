/*
 * Task failure callback that ignores the exception and keeps nothing from its constructor.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureListener implements OnFailureListener {
    public FailureListener(TopUpFragment3 dialogScreen) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
