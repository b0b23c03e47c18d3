/*
 * Failure callback for a Play services task that does nothing with the exception.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class IgnoreFailureListener2 implements OnFailureListener {
    public IgnoreFailureListener2(AccountScreen accountScreen) {
    }

    @Override
    public void onFailure(Exception ex) {
    }
}
