/*
 * Failure listener for a Play services Task whose onFailure ignores the exception; the constructor
 * does not keep its argument.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class ErrorCallback implements OnFailureListener {
    public ErrorCallback(StandingOrderFragment2 standingOrderFragment2) {
    }

    @Override
    public void onFailure(Exception ex) {

    }
}
