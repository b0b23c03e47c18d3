/*
 * On click, dismisses the fragment's timeout dialog and clears the static cachedSessionId shared
 * by every SellForexFragment. Only after that does it call checkPlayServices.
 */
package app.ui;

import android.view.View;

public class ResetAccountClickListener implements View.OnClickListener {
	public final SellForexFragment fragment;

	public ResetAccountClickListener(final SellForexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.timeoutDialog.dismiss();
		SellForexFragment.cachedSessionId = "";
		fragment.checkPlayServices();
	}
}
