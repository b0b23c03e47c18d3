/*
 * On success, ignores the task result and starts ActivationFragment.startActivationTask for the
 * owning fragment.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ReloadCallback implements OnSuccessListener {
    public final ActivationFragment owner;

    public ReloadCallback(ActivationFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(Object result) {
        ActivationFragment.startActivationTask(owner);
    }
}
