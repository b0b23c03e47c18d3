/*
 * Dismisses the activity's dialog first, then starts passcode verification through the static
 * verifyPasscode, passing the activity and the fixed value 723.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsDialogClickListener implements View.OnClickListener
{
    public final UserRecipientsActivity activity;

    public RecipientsDialogClickListener(UserRecipientsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.dialog.dismiss();
        UserRecipientsActivity.verifyPasscode(activity, 723);
    }
}
