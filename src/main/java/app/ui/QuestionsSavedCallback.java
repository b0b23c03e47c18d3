package app.ui;

import b.e.a.a.o.e_2;
import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class QuestionsSavedCallback implements e_2 {
    public final SetSecurityQuestionsActivity activity;

    public QuestionsSavedCallback(SetSecurityQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        // The callback argument is ignored; each call runs submitNow once more.
        SetSecurityQuestionsActivity.submitNow(activity);
    }
}
