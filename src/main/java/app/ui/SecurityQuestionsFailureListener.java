package app.ui;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class SecurityQuestionsFailureListener implements b.e.a.a.o.d_2 {

    public SecurityQuestionsFailureListener(SetSecurityQuestionsActivity setSecurityQuestionsActivity) {
    }

    @Override
    public void a(Exception exception) {
    }
}
