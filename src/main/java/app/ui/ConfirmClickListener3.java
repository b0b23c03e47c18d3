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
        // Type 122 completes directly with false; every other type goes through proceed.
        if (ConfirmationActivity.confirmationType == 122) {
            host.completeConfirmation(false);
        } else {
            ConfirmationActivity.proceed(host);
        }
    }
}
