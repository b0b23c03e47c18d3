/*
 * Checks rtgsRadio, unchecks the other two radios and sets transferType to 11. It then calls
 * TransferState.resetBankSelection on the owner, after the new type is in place.
 */
package app.ui;

import android.view.View;

public class RadioSelectClickListener implements View.OnClickListener
{
    public final TransferState owner;

    public RadioSelectClickListener(TransferState owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.otherBankRadio.setChecked(false);
        owner.kcbRadio.setChecked(false);
        owner.rtgsRadio.setChecked(true);
        owner.transferType = 11;

        TransferState.resetBankSelection(owner);
    }
}
