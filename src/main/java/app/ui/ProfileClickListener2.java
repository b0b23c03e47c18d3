package app.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards a click to the profile spinner, which opens its dropdown.
 */
public class ProfileClickListener2 implements OnClickListener {

	public final ConfirmationFragment _mpesaConfirmation;

	public ProfileClickListener2(ConfirmationFragment mpesaConfirmation) {

		_mpesaConfirmation = mpesaConfirmation;
	}

	@Override
	public void onClick(View v) {

		_mpesaConfirmation._spinnerProfile.performClick();

	}
}
