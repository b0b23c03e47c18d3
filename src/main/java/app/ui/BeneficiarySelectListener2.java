/*
 * Sets the owner's ownerCode to "BEN", checks chargesByBenRadio and unchecks chargesBySha.
 */
package app.ui;

import android.view.View;

public class BeneficiarySelectListener2 implements View.OnClickListener {

    public final CashTransferFragment owner;

    public BeneficiarySelectListener2(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.ownerCode = "BEN";
        this.owner.chargesByBenRadio.setChecked(true);
        this.owner.chargesBySha.setChecked(false);
    }

}
