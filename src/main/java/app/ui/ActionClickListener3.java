package app.ui;

import android.view.View;

public class ActionClickListener3 implements View.OnClickListener
{
    public final FundsTransferFragment fragment;

    public ActionClickListener3(FundsTransferFragment fundsTransferFragment)
    {
        fragment = fundsTransferFragment;
    }

    /**
     * Hands the click to the fragment's static helper, which switches to mobile mode.
     */
    public void onClick(View view)
    {
        FundsTransferFragment.selectMobileModeFor(fragment);
    }
}
