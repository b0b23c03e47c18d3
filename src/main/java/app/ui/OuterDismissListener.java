/*
 * Dialog button handler for the delete-account task; any button, whatever the value of which,
 * dismisses the options dialog of the task's fragment.
 */
package app.ui;

import android.content.DialogInterface;

public class OuterDismissListener implements DialogInterface.OnClickListener {
    public final BillerAccountsFragment.DeleteAccountTask owner;

    public OuterDismissListener(BillerAccountsFragment.DeleteAccountTask owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        owner.fragment.optionsDialog.dismiss();
    }
}
