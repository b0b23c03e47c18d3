/*
 * Sets the transfer's charges option to "BEN": it stores chargesCode, checks the BEN radio and
 * unchecks the SHA radio, so only one of the two shows as selected.
 */
package app.ui;

import android.view.View;

public class BeneficiarySelectListener implements View.OnClickListener {
    public final TransferState owner;

    public BeneficiarySelectListener(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.chargesCode = "BEN";
        owner.chargesBenRadio.setChecked(true);
        owner.chargesShaRadio.setChecked(false);
    }
}
