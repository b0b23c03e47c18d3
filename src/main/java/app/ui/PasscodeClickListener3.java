/*
 * Each click passes the value 2 to the static PasscodeActivity.appendDigit, along with the
 * activity captured at construction.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener3 implements View.OnClickListener {

    public final PasscodeActivity activity;

    public PasscodeClickListener3(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PasscodeActivity.appendDigit(this.activity, 2);
    }
}
