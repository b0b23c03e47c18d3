package app.ui;

import android.view.View;

/**
 * Listener that dismisses the result dialog and closes the hosting activity.
 */
public class CloseDialogClickListener3 implements View.OnClickListener {
	public final FormFragment2 owner;

	public CloseDialogClickListener3(FormFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before finish() is called, so it is not left showing.
		owner.resultDialog.dismiss();
		owner.getActivity().finish();
	}
}
