/*
 * Dialog button handler that dismisses the optionsDialog of the given DeleteRecipientTask's owner.
 * The button index is ignored, so every button wired to it just closes that dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissDialogListener13 implements DialogInterface.OnClickListener
{
    public final RecipientListFragment.DeleteRecipientTask holder;

    public DismissDialogListener13(final RecipientListFragment.DeleteRecipientTask holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which)
    {
        this.holder.owner.optionsDialog.dismiss();
    }
}
