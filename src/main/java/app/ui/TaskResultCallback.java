/*
 * Success listener for a Google Play services task that ignores the result and runs the form
 * fragment's pre-activation step.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Result received callback
 */
public class TaskResultCallback implements OnSuccessListener {
    public final FormFragment2 fragment;

    @Override
    public void onSuccess(Object result) {
        FormFragment2.runPreActivation(fragment);
    }

    public TaskResultCallback(FormFragment2 formfrag) {
        fragment = formfrag;
    }
}
