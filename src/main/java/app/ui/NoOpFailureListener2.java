/*
 * Ignores every failure reported by a Play services task; the TransferState argument is not
 * stored.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class NoOpFailureListener2 implements OnFailureListener {
    public NoOpFailureListener2(TransferState frag) {
    }

    @Override
    public void onFailure(Exception e) {
        //don't do anything
    }
}
