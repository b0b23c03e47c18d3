package app.ui;

import android.view.View;

/**
 * Closes the owner's result dialog, then calls finish() on what owner.g() returns.
 */
public class DismissAndFinishListener13
    implements android.view.View.OnClickListener
{

    public final FundsTransferFragment owner;

    public DismissAndFinishListener13(FundsTransferFragment owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        owner.resultDialog.dismiss();
        owner.g().finish();
    }
}
