/*
 * On click, closes the host's retry dialog, clears the static BottomSheetScreen.sessionId, then
 * opens the passcode screen.
 */
package app.ui;

import android.view.View;

public class DismissClickListener2 implements  View.OnClickListener {
    public final BottomSheetScreen host;

    public DismissClickListener2(BottomSheetScreen host) {
        this.host = host;
    }

    public void onClick(View view) {
        this.host.retryDialog.dismiss();
        BottomSheetScreen.sessionId = "";
        this.host.openPasscodeScreen();
    }
}
