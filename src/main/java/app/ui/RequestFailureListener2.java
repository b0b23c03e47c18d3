/*
 * When the Play services task fails, this goes on to executeTransaction on the owner
 * AirtimeFragment; the exception is not examined.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class RequestFailureListener2 implements OnFailureListener {
    public final AirtimeFragment owner;

    public RequestFailureListener2(AirtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception exception) {
        owner.executeTransaction();
    }
}
