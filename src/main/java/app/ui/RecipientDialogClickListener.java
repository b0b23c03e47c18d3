/*
 * Handler for a dialog button raised by UserRecipientDetailsActivity.DeleteRecipientTask: whatever
 * button index arrives, it only dismisses the errorDialog of the task's outer activity.
 */
package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.UserRecipientDetailsActivity;

public class RecipientDialogClickListener implements DialogInterface.OnClickListener {
    public final UserRecipientDetailsActivity.DeleteRecipientTask parent;
    
    public RecipientDialogClickListener(UserRecipientDetailsActivity.DeleteRecipientTask parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        parent.outer.errorDialog.dismiss();
    }    
}
