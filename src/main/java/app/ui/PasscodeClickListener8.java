/*
 * Click handler that adds the digit 7 to a PasscodeActivity through its static appendDigit method,
 * one digit per tap.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener8 implements View.OnClickListener {
    public final PasscodeActivity dialog;

    public PasscodeClickListener8(PasscodeActivity dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PasscodeActivity.appendDigit(dialog, 7);
    }

}
