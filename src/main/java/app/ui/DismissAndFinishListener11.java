package app.ui;

import android.view.View;

public class DismissAndFinishListener11  implements View.OnClickListener
{
    public final ForexAccountFragment owner;

    public DismissAndFinishListener11(final ForexAccountFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        // The dialog is dismissed before finish() is called on the result of getActivity().
        this.owner.alertDialog.dismiss();
        this.owner.getActivity().finish();
    }
}
