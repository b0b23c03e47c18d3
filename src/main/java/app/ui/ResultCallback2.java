/*
 * On a successful Play services task, treats the result as Void and starts the activation
 * fragment's activation task through its static startActivationTask.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ResultCallback2 implements OnSuccessListener {
    public final ActivationFragment handler;

    public ResultCallback2(ActivationFragment handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object resultObj) {
        Void result = (Void) resultObj;
        ActivationFragment.startActivationTask(handler);
    }
}
