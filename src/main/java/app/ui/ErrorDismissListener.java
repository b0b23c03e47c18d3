/*
 * Dialog button handler for a DeleteRecipientTask that dismisses the options dialog of the
 * fragment that task belongs to.
 */
package app.ui;

import android.content.DialogInterface;

public class ErrorDismissListener implements DialogInterface.OnClickListener {
    public final BillerAccountsFragment2.DeleteRecipientTask owner;

    public ErrorDismissListener(BillerAccountsFragment2.DeleteRecipientTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.optionsDialog.dismiss();
    }
}
