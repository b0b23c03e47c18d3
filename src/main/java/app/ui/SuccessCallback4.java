package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success callback that hands control back to the fragment's retry step.
 */
public class SuccessCallback4 implements OnSuccessListener {
    public final TopUpFragment3 owner;

    public SuccessCallback4(TopUpFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
    	// Void has no instances, so only a null result passes this cast.
    	Void ignored = (Void) result;
        // Any success, whatever its payload, triggers the retry step.
        owner.retrySubmit();
    }
}
