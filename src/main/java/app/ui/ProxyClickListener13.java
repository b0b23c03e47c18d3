/*
 * Click handler that forwards a click to the owner's accountSpinner through performClick, so
 * tapping this view acts like tapping the spinner.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener13
    implements android.view.View.OnClickListener
{

    public final CashTransferFragment owner;

    public ProxyClickListener13(CashTransferFragment owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        owner.accountSpinner.performClick();
    }
}
