/*
 * Success callback for a Play services task with a Void result; on success it asks the top-up
 * fragment to retry its request.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessCallback implements OnSuccessListener {
    public final TopUpFragment owner;

    public SuccessCallback(TopUpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object resultValue) {
        Void unused = (Void) resultValue;
        this.owner.retryRequest();
    }
}
