/*
 * Click handler that dismisses the activity's dialog, clears the static session token and then
 * calls the static requestPin helper.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class SecurityQuestionsDismissListener implements View.OnClickListener {
    public final SetSecurityQuestionsActivity owner;

    public SecurityQuestionsDismissListener(SetSecurityQuestionsActivity outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        // The token is cleared before requestPin, so the new request starts without the old token.
        SetSecurityQuestionsActivity.sessionToken = "";
        SetSecurityQuestionsActivity.requestPin(owner);
    }
}
