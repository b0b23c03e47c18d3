/*
 * Click handler that forwards every tap to the owning TopUpMobiloanFragment's validateAndConfirm
 * method, ignoring which view was tapped.
 */
package app.ui;

import android.view.View;

public class ActionClickListener14 implements View.OnClickListener{

	public final TopUpMobiloanFragment owner;

	public ActionClickListener14(TopUpMobiloanFragment topUpMobiloanFragment) {
		owner = topUpMobiloanFragment;
	}

	@Override
	public void onClick(View v) {
		owner.validateAndConfirm();
	}

}
