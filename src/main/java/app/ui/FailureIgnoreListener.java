/*
 * The constructor ignores its fragment argument, and onFailure does nothing with the exception.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureIgnoreListener implements OnFailureListener {
    public FailureIgnoreListener(SellForexFragment sellForexFragment) {
    }

    @Override
    public void onFailure(Exception exc) {
    }
}
