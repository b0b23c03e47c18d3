package app.ui;

import android.view.View;

public class ResultDismissListener implements View.OnClickListener {
    public final WuReceiveFragment fragment;

    public ResultDismissListener(WuReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // The dialog is closed and the static sessionKey is emptied before showPinDialog runs.
        fragment.timeoutDialog.dismiss();
        WuReceiveFragment.sessionKey = "";
        WuReceiveFragment.showPinDialog(fragment);
    }
}
