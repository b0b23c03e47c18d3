/*
 * When the awaited task succeeds, this starts phone verification for the owning form fragment; it
 * does not handle failure.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessCallback2 implements OnSuccessListener<Void> {
    private final FormFragment owner;

    public SuccessCallback2(FormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void result) {
        FormFragment.startPhoneVerificationFor(owner);
    }
}
