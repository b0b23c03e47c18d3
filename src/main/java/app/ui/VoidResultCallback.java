/*
 * Success callback for a Play services Task that ignores the result and runs the airtime
 * fragment's executeTransaction. It is not called when the task fails.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class VoidResultCallback implements OnSuccessListener {
    public final AirtimeFragment owner;

    public VoidResultCallback(AirtimeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        owner.executeTransaction();
    }
}
