/*
 * Click listener that only dismisses the UserRecipientsActivity's dialog. The clicked view is not
 * read.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class UserRecipientsDismissListener implements View.OnClickListener {

    public final HFCUserRecipientsActivity activity;

    public UserRecipientsDismissListener(HFCUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog.dismiss();
    }
}
