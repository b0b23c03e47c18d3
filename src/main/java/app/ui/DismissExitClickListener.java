package app.ui;

import android.view.View;

/**
 * Listener that dismisses the dialog and closes the activity.
 */
public class DismissExitClickListener implements View.OnClickListener {
	public final SessionState2 owner;

	public DismissExitClickListener(SessionState2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before finish() is called, so it is not left showing.
		owner.authDialog.dismiss();
		owner.getActivity().finish();
	}
}
