/*
 * Failure listener for Play services tasks; its constructor and `onFailure` do nothing with their
 * arguments.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureCallback2 implements OnFailureListener {
    public FailureCallback2(MpesaFragment mpesaFragment) {

    }

    @Override
    public void onFailure(Exception e) {

    }
}
