package app.ui;

import android.view.View;

public class ActionClickListener3 implements View.OnClickListener
{
    public final TransferFragment fragment;

    public ActionClickListener3(TransferFragment fundsTransferFragment)
    {
        fragment = fundsTransferFragment;
    }

    /**
     * Hands the click to the fragment, which switches to mobile mode.
     */
    public void onClick(View view)
    {
        fragment.selectMobileTransfer();
    }
}
