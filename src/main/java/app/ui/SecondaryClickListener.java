/*
 * Forwards a click to the owning TransferState's accountsSpinner, opening its dropdown as if the
 * spinner had been tapped.
 */
package app.ui;

import android.view.View;

public class SecondaryClickListener implements View.OnClickListener
{
    public final TransferState owner;

    public SecondaryClickListener(TransferState owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.accountsSpinner.performClick();
    }
}
