/*
 * When the Play services task succeeds, this calls resubmitUnlock on the owner
 * UnlockTargetFragment; the result value is unused.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class RetrieverSuccessListener implements OnSuccessListener {
    public final UnlockTargetFragment owner;

    public RetrieverSuccessListener(UnlockTargetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.resubmitUnlock();
    }
}
