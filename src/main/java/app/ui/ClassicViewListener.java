/*
 * Switches the owner's payment form to transfer type 3. It clears the static autoSelect flag,
 * leaves kcbRadio as the only checked radio, hides the loan limit and shows the amount field and
 * its line. updatePaymentMethod is called last, so it reads this new state.
 */
package app.ui;

import android.view.View;

public class ClassicViewListener implements View.OnClickListener
{
    public final BillFragment2 owner;

    public ClassicViewListener(final BillFragment2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        this.owner.transferType = 3;
        BillFragment2.autoSelect = false;
        this.owner.otherBankRadio.setChecked(false);
        this.owner.rtgsRadio.setChecked(false);
        this.owner.kcbRadio.setChecked(true);
        this.owner.loanLimitLayout.setVisibility(View.GONE);
        this.owner.amountInput.setVisibility(View.VISIBLE);
        this.owner.amountLine.setVisibility(View.VISIBLE);
        this.owner.updatePaymentMethod();
    }
}
