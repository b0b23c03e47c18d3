/*
 * Keypad key handler: each tap passes the digit 3, together with the activity it was built with,
 * to the static PasscodeActivity.appendDigit.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener4 implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeClickListener4(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasscodeActivity.appendDigit(activity, 3);
    }
}
