/*
 * When the Play services task succeeds, this starts the owner ForexAccountFragment's create task
 * and ignores the result.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ProgressListener implements OnSuccessListener {
    public final ForexAccountFragment owner;

    public ProgressListener(ForexAccountFragment owner) {
        this.owner = owner;
    }

    public void onSuccess(Object obj) {
        owner.startCreateTask();
    }
}
