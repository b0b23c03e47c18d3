/*
 * Success callback for a Play services task that calls startVerifyTask on the security question
 * fragment and ignores the result object.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class SmsRetrieverStartListener implements OnSuccessListener {
    public final SecurityQuestionFragment owner;

    public SmsRetrieverStartListener(SecurityQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.startVerifyTask();
    }
}
