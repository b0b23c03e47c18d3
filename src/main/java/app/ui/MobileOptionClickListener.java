/*
 * On a tap, makes the mobile radio the only checked one of the owner's four payment radios.
 */
package app.ui;

import android.view.View;

public class MobileOptionClickListener implements View.OnClickListener {
    public final BillFragment2 owner;

    public MobileOptionClickListener(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mobileRadio.setChecked(true);
        owner.kcbRadio.setChecked(false);
        owner.otherBankRadio.setChecked(false);
        owner.rtgsRadio.setChecked(false);
        // Runs last, so it reads the radio states after all four are set.
        owner.updatePaymentMethod();
    }
}
