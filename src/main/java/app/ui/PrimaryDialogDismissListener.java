/*
 * Dismisses owner.dialog, reached through the dashboard load task, rather than the DialogInterface
 * passed in; any button of the dialog therefore closes the fragment's dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class PrimaryDialogDismissListener implements DialogInterface.OnClickListener {
    public final DashboardFragment.DashboardLoadTask holder;

    public PrimaryDialogDismissListener(DashboardFragment.DashboardLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.holder.owner.dialog.dismiss();
    }
}
