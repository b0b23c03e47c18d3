/*
 * Dialog button handler that dismisses the error dialog of the activity that the account-save task
 * belongs to. The activity itself stays open.
 */
package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.UserBillerAccountDetailsActivity;

/**
 * Cancel dialog
 */
public class DismissDialogClickListener6 implements DialogInterface.OnClickListener {
    public final UserBillerAccountDetailsActivity.AccountSaveTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.errorDialog.dismiss();
    }

    public DismissDialogClickListener6(UserBillerAccountDetailsActivity.AccountSaveTask detailsTask) {
        task = detailsTask;
    }
}
