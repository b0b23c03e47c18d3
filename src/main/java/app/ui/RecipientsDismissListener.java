/*
 * Dismisses the activity's dialog field on click. The field is read at click time, so whichever
 * dialog it holds then is the one closed.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsDismissListener implements View.OnClickListener{
    public final UserRecipientsActivity activity;

    public RecipientsDismissListener(UserRecipientsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
