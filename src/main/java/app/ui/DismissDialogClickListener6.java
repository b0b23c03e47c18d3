package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.UserBillerAccountDetailsActivity;

/**
 * Cancel dialog
 */
public class DismissDialogClickListener6 implements DialogInterface.OnClickListener {
    public final UserBillerAccountDetailsActivity.DetailsTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes only the dialog held by the task's activity; the activity itself stays open.
        task.activity.alertDialog.dismiss();
    }

    public DismissDialogClickListener6(UserBillerAccountDetailsActivity.DetailsTask detailsTask) {
        task = detailsTask;
    }
}
