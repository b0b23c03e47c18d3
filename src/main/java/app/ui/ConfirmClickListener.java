/*
 * Confirm-button handler for TopUpFragment: it closes the fragment's confirmDialog first, then
 * either submits at once or routes through the static checkPasscode, chosen by serviceId.
 */
package app.ui;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
	public final TopUpFragment fragment;

	public ConfirmClickListener(TopUpFragment fragment) {
		this.fragment = fragment;
	}	

	@Override
	public void onClick(View paramView) {
		fragment.confirmDialog.dismiss();
        // Service 2 submits directly; every other service goes through checkPasscode first.
        if (fragment.serviceId == 2) {
			fragment.submitDefaultRequest();
        } else {
			TopUpFragment.checkPasscode(fragment);
        }
	}	
}
