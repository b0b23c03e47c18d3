/*
 * A failure callback that does nothing: the fragment passed in is not kept and failures are
 * ignored.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureListener3 implements OnFailureListener {
    public FailureListener3(ActivationFragment f) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
