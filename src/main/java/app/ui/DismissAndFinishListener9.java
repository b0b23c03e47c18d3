/*
 * Closes the host fragment's timeoutDialog, then finishes the activity holding that fragment, so
 * one tap leaves the screen.
 */
package app.ui;

import android.view.View;

public class DismissAndFinishListener9 implements View.OnClickListener {
    public final WuReceiveFragment host;

    public DismissAndFinishListener9(WuReceiveFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.timeoutDialog.dismiss();
        host.getActivity().finish();
    }
}
