/*
 * On task success, casts the result to Void and leaves it unused, then calls
 * SellForexFragment.startWithoutAuthCode for the owner.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessVoidListener implements OnSuccessListener {
    public final SellForexFragment owner;

    public SuccessVoidListener(SellForexFragment owner) {
        this.owner = owner;
    }

    public void onSuccess(Object obj) {
        Void v = (Void) obj;
        SellForexFragment.startWithoutAuthCode(this.owner);
    }
}
