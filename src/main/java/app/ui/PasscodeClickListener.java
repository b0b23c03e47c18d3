/*
 * Click listener for the zero key: each tap appends digit 0 to the PasscodeActivity's entry
 * through its static helper.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeClickListener implements View.OnClickListener {

  public final PasscodeActivity activity;

  public PasscodeClickListener(PasscodeActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    PasscodeActivity.appendDigit(activity, 0);
  }
}
