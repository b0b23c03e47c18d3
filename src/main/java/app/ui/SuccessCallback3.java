/*
 * When the Play services task succeeds, ignores its result and calls ActionFragment.runPayment for
 * the owner fragment.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessCallback3 implements OnSuccessListener {
    public final ActionFragment owner;

    public SuccessCallback3(ActionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object unused) {
        ActionFragment.runPayment(owner);
    }
}
