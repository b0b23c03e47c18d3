/*
 * Click listener bound to one TransactionStatusActivity. Its only state is that activity
 * reference, and all navigation decisions are left to navigateOnClose.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TransactionStatusActivity;

public class TransactionStatusClickListener implements View.OnClickListener {
    public final TransactionStatusActivity activity;

    public TransactionStatusClickListener(TransactionStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tap to the activity's close handler.
        activity.navigateOnClose();
    }
}
