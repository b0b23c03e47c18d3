/*
 * Confirms a recipient deletion: dismisses the activity's delete dialog first, then runs a new
 * DeleteRecipientTask built with this listener, with no arguments.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserRecipientDetailsActivity;

public class DeleteRecipientListener implements View.OnClickListener {
    public final UserRecipientDetailsActivity activity;

    public DeleteRecipientListener(UserRecipientDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteDialog.dismiss();
        this.activity.new DeleteRecipientTask(this).execute(new Integer[0]);
    }
}
