package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ProgressListener implements OnSuccessListener {
    public final ActionHost owner;

    public ProgressListener(ActionHost owner) {
        this.owner = owner;
    }

    public void onSuccess(Object obj) {
        owner.startCreateTask();
    }
}
