/*
 * Task failure callback that ignores the failure. The fragment argument is not kept.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class TaskFailureListener implements OnFailureListener {

    public TaskFailureListener(TopUpMobiloanFragment fragment) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
