/*
 * Keypad handler that appends the digit 3 to the receive fragment's PIN entry through the
 * fragment's static helper.
 */
package app.ui;

import android.view.View;

public class SetModeClickListener2 implements View.OnClickListener {

    public final WuReceiveFragment fragment;
    @Override
    public void onClick(View view) {
        WuReceiveFragment.appendPinDigit(fragment, 3);

    }

    public SetModeClickListener2(WuReceiveFragment wurecfrag) {
        fragment = wurecfrag;
    }

}
