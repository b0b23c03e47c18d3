package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureListener implements OnFailureListener {
    public FailureListener(DialogScreen dialogScreen) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
