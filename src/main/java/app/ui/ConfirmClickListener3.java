package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ConfirmationActivity;

public class ConfirmClickListener3 implements View.OnClickListener {
    public final ConfirmationActivity host;
    public ConfirmClickListener3(ConfirmationActivity host) {
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        // Error 122 (wrong PIN) starts the forgot-PIN status load; every other code returns home.
        if (ConfirmationActivity.errorCode == 122) {
            host.loadStatus(false);
        } else {
            ConfirmationActivity.returnHome(host);
        }
    }
}
