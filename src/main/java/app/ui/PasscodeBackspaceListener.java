/*
 * Backspace handler for the passcode screen. It drops the last character of the activity's pin
 * string and the last child view of pinHolder, so the two shrink together.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeBackspaceListener implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeBackspaceListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each removal checks for emptiness first, so a click with nothing entered changes
        // nothing. Once pin is empty, the enter-PIN label is shown again.
        if (activity.pin.length() > 0)
            activity.pin = activity.pin.substring(0, activity.pin.length() - 1);

        if (activity.pinHolder.getChildCount() > 0) {
            LinearLayout pinHolder = activity.pinHolder;
            View view = pinHolder.getChildAt(pinHolder.getChildCount() - 1);
            ((ViewManager) view.getParent()).removeView(view);
        }
        if (activity.pin.length() == 0)
            activity.enterPinLabel.setVisibility(View.VISIBLE);
    }
}
