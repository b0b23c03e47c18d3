/*
 * Dialog button handler that dismisses the alert dialog of the activity owning the given branch
 * loading task, reached through the task's outer field.
 */
package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.FindUsActivity.LoadBranchesTask;

public class FindUsDismissListener2 implements DialogInterface.OnClickListener {
    public final LoadBranchesTask owner;

    public FindUsDismissListener2(LoadBranchesTask outer) {
        owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.outer.alertDialog.dismiss();
    }
}
