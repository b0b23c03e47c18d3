/*
 * Each click appends the digit 5 to the passcode entry through PasscodeActivity's static
 * appendDigit helper.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener6 implements View.OnClickListener {
	public final PasscodeActivity activity;


    public PasscodeClickListener6(PasscodeActivity activity) {
        this.activity = activity;
    }


	public void onClick(View v) {
		PasscodeActivity.appendDigit(this.activity, 5);
	}
}
