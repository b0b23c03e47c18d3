/*
 * Play services success callback for BillFragment2: whatever the result, it starts the fragment's
 * payment task through startPaymentTask.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class AuthSuccessListener2 implements OnSuccessListener {
    public final BillFragment2 owner;

    public AuthSuccessListener2(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.startPaymentTask();
    }
}
