package app.ui;

import android.view.View;

/**
 * Closes the owner's retry dialog, then calls finish() on what owner.g() returns.
 */
public class DialogCloseListener
    implements android.view.View.OnClickListener
{

    public final BillFragment owner;

    public DialogCloseListener(BillFragment billfragment)
    {
        owner = billfragment;
    }

    public void onClick(View view)
    {
        owner.retryDialog.dismiss();
        owner.g().finish();
    }
}
