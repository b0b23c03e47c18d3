/*
 * Dialog button handler for the dashboard load task that reaches the fragment through the task's
 * outer reference, closes its dialog and then reloads the dashboard.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissAndRefreshListener2 implements DialogInterface.OnClickListener {
    public final DashboardFragment.DashboardLoadTask owner;

    public DismissAndRefreshListener2(DashboardFragment.DashboardLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.dialog.dismiss();
        owner.outer.reloadDashboard();
    }
}
