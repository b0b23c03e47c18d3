/*
 * When the Play services task it is attached to succeeds, calls the owner's submitWithPendingAuth
 * and ignores the result value.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class VoidSuccessListener implements OnSuccessListener {
    public final FixedSavingsFragment owner;

    public VoidSuccessListener(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.submitWithPendingAuth();
    }
}
