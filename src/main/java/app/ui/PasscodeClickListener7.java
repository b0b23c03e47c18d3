/*
 * Keypad button handler that appends the digit 6 by calling the static
 * PasscodeActivity.appendDigit with the activity it was created with.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener7 implements View.OnClickListener {
	public final PasscodeActivity passcodeActivity;

	public PasscodeClickListener7(PasscodeActivity passcodeActivity) {
		this.passcodeActivity=passcodeActivity;
	}

	@Override
	public void onClick(View v) {
		PasscodeActivity.appendDigit(this.passcodeActivity,6);
	}
    
}
