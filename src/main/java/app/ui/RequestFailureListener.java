package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failures passed to onFailure(Exception) are ignored; the fragment argument is not kept.
 */
public class RequestFailureListener implements OnFailureListener {
    public RequestFailureListener(FormFragment2 changePinFragment) {
    }

    @Override
    public void onFailure(Exception exception) {
    }
}
