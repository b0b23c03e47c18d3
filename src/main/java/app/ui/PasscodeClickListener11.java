/*
 * Keypad handler for the passcode screen: each click passes digit 8 to
 * PasscodeActivity.appendDigit for the given activity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener11 implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeClickListener11(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasscodeActivity.appendDigit(activity, 8);
    }
}
