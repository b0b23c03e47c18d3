/*
 * Closes the dialog held by the recipients activity; the dialog must already exist, or the click
 * throws a NullPointerException.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsDismissListener2 implements View.OnClickListener {
    public final UserRecipientsActivity activity;

    public RecipientsDismissListener2(UserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
