/*
 * Failure callback for a Play Services task: it takes the security-questions activity but keeps no
 * reference and takes no action on failure.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;
import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class SecurityQuestionsFailureListener implements OnFailureListener {

    public SecurityQuestionsFailureListener(SetSecurityQuestionsActivity setSecurityQuestionsActivity) {
    }

    @Override
    public void onFailure(Exception exception) {
    }
}
