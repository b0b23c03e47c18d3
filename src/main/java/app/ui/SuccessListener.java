package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SuccessListener implements OnSuccessListener {

    public final StandingOrderFragment2 presenter;

    public SuccessListener(StandingOrderFragment2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        // The result carries no value; the success alone triggers resendRequest.
        Void unused = (Void) result;
        StandingOrderFragment2.resendRequest(this.presenter);
    }
}
