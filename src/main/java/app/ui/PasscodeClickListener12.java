package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener12 implements View.OnClickListener {

	/** The activity. */
	public final PasscodeActivity activity;

	/**
	 * Instantiates a new passcode click listener.
	 *
	 * @param activity the activity
	 */
	public PasscodeClickListener12(PasscodeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Key for digit 9: each click appends 9 to the passcode, and the clicked view is ignored.
		PasscodeActivity.appendDigit(activity, 9);
	}
}
