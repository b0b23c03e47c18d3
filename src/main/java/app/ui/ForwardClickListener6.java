/*
 * Forwards a click on the attached view to the CashTransferFragment's account spinner through
 * performClick, so tapping the view opens the spinner as if the spinner itself were tapped.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener6 implements View.OnClickListener
{
    public final CashTransferFragment fragment;

    public ForwardClickListener6(CashTransferFragment cashTransferFragment)
    {
        fragment = cashTransferFragment;
    }

    public void onClick(View view)
    {
        fragment.accountSpinner.performClick();
    }
}
