package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TransactionStatusActivity;

public class StatusClickListener implements View.OnClickListener {

    public final TransactionStatusActivity activity;

    public StatusClickListener(TransactionStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Error code 122 reloads the status in place; any other code closes the status screen
        // through navigateOnClose.
        if (TransactionStatusActivity.errorCode == 122) {
            activity.startLoadTask(false);
        } else {
            activity.navigateOnClose();
        }
    }
}
