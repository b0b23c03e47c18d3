/*
 * When a Play services Task with no result succeeds, calls executePaymentTask on the target
 * fragment; failures never reach this listener.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ResultCallback implements OnSuccessListener<Void> {
    public final BillPaymentFragment target;

    public ResultCallback(BillPaymentFragment target) {
        this.target = target;
    }

    public void onSuccess(Void result) {
        this.target.executePaymentTask();
    }
}
