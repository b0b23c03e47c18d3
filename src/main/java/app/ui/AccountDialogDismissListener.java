/*
 * Dialog button handler that closes the dialog held by the fragment owning the given account
 * registration task, reached through the task's owner field.
 */
package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.OpenAccountFragmentAlt.RegisterAccountTask;

public class AccountDialogDismissListener implements DialogInterface.OnClickListener {
    public final RegisterAccountTask owner;

    public AccountDialogDismissListener(RegisterAccountTask outer) {
        owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.owner.dialog.dismiss();
    }
}
