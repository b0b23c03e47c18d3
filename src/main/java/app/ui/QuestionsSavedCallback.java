package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;
import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class QuestionsSavedCallback implements OnSuccessListener {
    public final SetSecurityQuestionsActivity activity;

    public QuestionsSavedCallback(SetSecurityQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // The callback argument is ignored; each call runs runSubmitRequest once more.
        SetSecurityQuestionsActivity.runSubmitRequest(activity);
    }
}
