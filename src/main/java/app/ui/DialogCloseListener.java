package app.ui;

import android.view.View;

/**
 * Closes the owner's retry dialog, then calls finish() on what owner.getActivity() returns.
 */
public class DialogCloseListener
    implements android.view.View.OnClickListener
{

    public final SendMoneyFragment owner;

    public DialogCloseListener(SendMoneyFragment billfragment)
    {
        owner = billfragment;
    }

    public void onClick(View view)
    {
        owner.retryDialog.dismiss();
        owner.getActivity().finish();
    }
}
