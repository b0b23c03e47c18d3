/*
 * Keypad button handler: each click appends the digit 1 to the passcode being entered in the
 * activity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener2 implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeClickListener2(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PasscodeActivity.appendDigit(activity, 1);
    }
}
