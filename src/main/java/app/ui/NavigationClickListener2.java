/*
 * Closes the fragment's confirmation dialog. It then submits directly when channelType is 2 and
 * asks for a passcode for any other channel type.
 */
package app.ui;

import android.view.View;

public class NavigationClickListener2 implements View.OnClickListener {

    public final NyumbaYanguFragment fragment;

    public NavigationClickListener2(NyumbaYanguFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.confirmDialog.dismiss();
        if (fragment.channelType == 2) {
            fragment.submitDefault();
        } else {
            fragment.requestPasscode();
        }
    }
}
