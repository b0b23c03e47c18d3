package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class LoadSuccessListener implements OnSuccessListener {
    public final NyumbaYanguFragment owner;

    public LoadSuccessListener(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        // On success the result is ignored and submitTransaction runs.
        owner.submitTransaction();
    }
}
