package app.ui;

import android.view.View;

public class ClearAndReloadClickListener implements View.OnClickListener {
    public final ConfirmFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.authDialog.dismiss();
        // Clears the shared token before the passcode is requested again.
        ConfirmFragment.sessionToken = "";
        ConfirmFragment.requestPasscode(fragment);
    }

    public ClearAndReloadClickListener(ConfirmFragment confirmfrag) {
        fragment = confirmfrag;
    }
}
