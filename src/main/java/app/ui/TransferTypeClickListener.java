/*
 * Sets the transfer's charges type to BEN and keeps the two charge radios consistent by checking
 * BEN and unchecking SHA.
 */
package app.ui;

import android.view.View;

public class TransferTypeClickListener implements View.OnClickListener
{
    public final TransferFragment owner;

    public TransferTypeClickListener(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.chargesType = "BEN";
        owner.chargesBenRadio.setChecked(true);
        owner.chargesShaRadio.setChecked(false);
    }
}
