/*
 * Dialog button handler for the branch loading task. Any button press dismisses the alertDialog
 * held by the task's outer BranchLocatorFragment.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final BranchLocatorFragment.LoadBranchesTask owner;

    public DialogDismissListener(BranchLocatorFragment.LoadBranchesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.outer.alertDialog.dismiss();
    }
}
