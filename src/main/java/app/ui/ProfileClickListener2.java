/*
 * Forwards a click on some other view to the reasons spinner, so tapping that view opens the
 * spinner's list.
 */
package app.ui;

import android.view.View;
import android.view.View.OnClickListener;

public class ProfileClickListener2 implements OnClickListener {

	public final MobiLoanRequestFragment _mpesaConfirmation;

	public ProfileClickListener2(MobiLoanRequestFragment mpesaConfirmation) {

		_mpesaConfirmation = mpesaConfirmation;
	}

	@Override
	public void onClick(View v) {

		// performClick makes the spinner open its dropdown as if the user had tapped the spinner.
		_mpesaConfirmation.reasonsSpinner.performClick();

	}
}
