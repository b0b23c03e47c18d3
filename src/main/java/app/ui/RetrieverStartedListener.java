/*
 * When the Play services task succeeds, this calls the static ChangePinFragment.retryAuthOn with
 * the owner fragment and ignores the result value.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class RetrieverStartedListener implements OnSuccessListener {
    public final ChangePinFragment owner;

    public RetrieverStartedListener(ChangePinFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        ChangePinFragment.retryAuthOn(owner);
    }
}
