package app.ui;

import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class RemoveViewClickListener implements View.OnClickListener {
    public final MpesaFragment host;
    public final View view;

    public RemoveViewClickListener(MpesaFragment fragment, View view) {
        host = fragment;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Requests the passcode through onSubmitClick, re-enables topView, then hides confirmScreen and removes
        // this.view, the view from construction; the clicked view passed in is unused.
        MpesaFragment.onSubmitClick(host);
        AppUtils.setViewEnabledRecursive(this.host.topView, true);
        MPESAActivity.confirmScreen.setVisibility(View.GONE);
        MPESAActivity.confirmScreen.removeView(this.view);
    }
}
