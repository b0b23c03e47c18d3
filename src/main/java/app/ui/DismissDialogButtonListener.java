/*
 * Dialog button handler owned by the dashboard load task. It reaches the dashboard fragment
 * through the task and dismisses that fragment's dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissDialogButtonListener implements DialogInterface.OnClickListener {
    public final DashboardFragment.DashboardLoadTask owner;

    public DismissDialogButtonListener(DashboardFragment.DashboardLoadTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dashboard.dialog.dismiss();
    }
}
