/*
 * On click, closes the fragment's retry dialog and then finishes the activity hosting it, so the
 * user leaves that screen.
 */
package app.ui;

import android.view.View;

public class DismissAndFinishListener7 implements View.OnClickListener {
	public final MerchantPayFragment owner;

	public DismissAndFinishListener7(MerchantPayFragment instance) {
		owner = instance;
	}

	@Override
	public void onClick(View arg0) {
		owner.retryDialog.dismiss();
		owner.getActivity().finish();
	}
}
