/*
 * Dialog button handler that dismisses the dialog held by the fragment that owns the given submit
 * task.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissParentDialogListener implements DialogInterface.OnClickListener {
    public final MkAccountFragment.SubmitTask owner;

    public DismissParentDialogListener(MkAccountFragment.SubmitTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.dialog.dismiss();
    }
}
