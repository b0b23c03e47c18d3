package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessCallback implements OnSuccessListener {
    public final ConfirmFragment owner;

    public SuccessCallback(ConfirmFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object resultValue) {
        // The result carries no value. Success just retries the request.
        Void unused = (Void) resultValue;
        ConfirmFragment.retryRequest(this.owner);
    }
}
