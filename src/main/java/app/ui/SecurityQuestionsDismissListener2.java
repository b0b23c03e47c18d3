package app.ui;

import android.view.View;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

/**
 * Listener that dismisses the security questions dialog and finishes the
 * hosting {@link SetSecurityQuestionsActivity}.
 */
public class SecurityQuestionsDismissListener2 implements View.OnClickListener {
	/**
	 * The dialog is reached through this activity reference, so the activity's dialog field must
	 * be set before this listener can fire.
	 */
	public final SetSecurityQuestionsActivity activity;

	public SecurityQuestionsDismissListener2(SetSecurityQuestionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before finish() so it is not left attached to a closing window.
		activity.dialog.dismiss();
		activity.finish();
	}
}
