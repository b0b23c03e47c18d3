/*
 * Task failure listener that keeps nothing from its constructor and does nothing with the
 * exception.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureIgnoringListener2  implements OnFailureListener {
    public FailureIgnoringListener2(ChangePinFragment changePinFragment) {
    }

    public void onFailure(Exception e) {
    }
}
