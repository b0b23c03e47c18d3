/*
 * Click handler that keeps the CashTransferFragment it was given and ignores which view was
 * clicked.
 */
package app.ui;

import android.view.View;

/**
 * Forwards the click to CashTransferFragment.startMobileMode for the owner.
 */
public class OwnerClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Fixed at construction; this instance is the argument of every static call the handler makes.
     */
    public final CashTransferFragment owner;

    public OwnerClickListener(CashTransferFragment owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        CashTransferFragment.startMobileMode(owner);
    }
}
