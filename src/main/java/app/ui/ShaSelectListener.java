/*
 * Sets the transfer state's chargesCode to "SHA", checks chargesShaRadio and unchecks
 * chargesBenRadio, so only one of the pair shows as selected.
 */
package app.ui;

import android.view.View;

public class ShaSelectListener implements View.OnClickListener
{
    public final TransferState owner;

    public ShaSelectListener(final TransferState owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        this.owner.chargesCode = "SHA";
        this.owner.chargesBenRadio.setChecked(false);
        this.owner.chargesShaRadio.setChecked(true);
    }
}
