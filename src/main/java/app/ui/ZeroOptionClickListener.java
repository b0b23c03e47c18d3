/*
 * Keypad handler that appends the digit 0 to the action screen's PIN entry through the screen's
 * static helper.
 */
package app.ui;

import android.view.View;

public class ZeroOptionClickListener implements View.OnClickListener {

    public final ActionScreen fragment;

    public void onClick(View view) {
        ActionScreen.appendPinDigit(fragment, 0);
        return;
    }

    public ZeroOptionClickListener(ActionScreen enterrecipfrag) {
        fragment = enterrecipfrag;
    }
}
