/*
 * Click handler for the timeout dialog: it dismisses the dialog, clears the shared session token,
 * then restarts the passcode check on the top-up fragment.
 */
package app.ui;

import android.view.View;

public class ClearAndReloadClickListener implements View.OnClickListener {
    public final TopUpFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.timeoutDialog.dismiss();
        TopUpFragment.sessionToken = "";
        TopUpFragment.checkPasscode(fragment);
    }

    public ClearAndReloadClickListener(TopUpFragment confirmfrag) {
        fragment = confirmfrag;
    }
}
