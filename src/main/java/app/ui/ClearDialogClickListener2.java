/*
 * Closes the fragment's result dialog, blanks the shared static session token, and then asks for
 * the passcode again through ActionFragment.requestPasscode.
 */
package app.ui;

import android.view.View;

public class ClearDialogClickListener2 implements View.OnClickListener {
	public final ActionFragment owner;

	public ClearDialogClickListener2(ActionFragment billPaymentFragment2) {
        this.owner = billPaymentFragment2;
	}

	@Override
    public void onClick(View v) {
        this.owner.resultDialog.dismiss();
        ActionFragment.sessionToken = "";
        ActionFragment.requestPasscode(this.owner);
    }
}
