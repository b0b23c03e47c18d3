/*
 * Turns a click on its view into a simulated click on the bill fragment's account spinner, which
 * opens the spinner's list.
 */
package app.ui;

import android.view.View;

public class ButtonDelegateListener implements View.OnClickListener {
    public final BillFragment2 host;

	public ButtonDelegateListener(BillFragment2 fragment) {
        host = fragment;
	}

	@Override
	public void onClick(View view) {
        host.accountSpinner.performClick();
	}
}
