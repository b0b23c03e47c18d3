/*
 * Keypad listener that passes a button click to the passcode activity's static appendDigit helper
 * with the fixed digit 4.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener5 implements View.OnClickListener {

    public final PasscodeActivity activity;

    public PasscodeClickListener5(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PasscodeActivity.appendDigit(activity, 4);
    }
}
