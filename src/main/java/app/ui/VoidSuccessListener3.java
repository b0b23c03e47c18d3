/*
 * When the task succeeds, the result is cast to Void and dropped, and the owning top-up fragment's
 * retryRequest runs.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class VoidSuccessListener3 implements OnSuccessListener {
    public final TopUpFragment owner;

    public VoidSuccessListener3(TopUpFragment owner) {
        this.owner = owner;
    }

    public void onSuccess(Object obj) {
        Void v = (Void) obj;
        this.owner.retryRequest();
    }
}
