/*
 * A Play services failure callback that ignores the exception it receives; nothing is logged or
 * shown.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class ExceptionListener implements OnFailureListener {
    public ExceptionListener(NyumbaYanguFragment f) {
    }

    @Override
    public void onFailure(Exception exception) {

    }
}
