package app.ui;

import android.view.View;

/**
 * Closes the owner's result dialog, then calls finish() on what owner.getActivity() returns.
 */
public class DismissAndFinishListener13
    implements android.view.View.OnClickListener
{

    public final TransferFragment owner;

    public DismissAndFinishListener13(TransferFragment owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        owner.resultDialog.dismiss();
        owner.getActivity().finish();
    }
}
