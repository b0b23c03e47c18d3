/*
 * Dismisses owner.dialog, reached through the account change task, rather than the DialogInterface
 * passed in; any button of the dialog therefore closes the fragment's dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class SecondaryDialogDismissListener implements DialogInterface.OnClickListener {
    public final PrimaryAccountFragment.AccountChangeTask holder;

    public SecondaryDialogDismissListener(PrimaryAccountFragment.AccountChangeTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.owner.dialog.dismiss();
    }
}
