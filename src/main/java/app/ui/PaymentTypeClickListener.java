/*
 * Click handler that sets transferType to 3 and clears the static selectionMade flag. It leaves
 * only the kcb radio checked among the three, then calls selectIftMode once the radios are set.
 */
package app.ui;

import android.view.View;

public class PaymentTypeClickListener implements View.OnClickListener {
	
	public final CashTransferFragment owner;
	
	public PaymentTypeClickListener(CashTransferFragment owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.transferType=3;
		CashTransferFragment.selectionMade=false;
		owner.otherBankRadio.setChecked(false);
		owner.rtgsRadio.setChecked(false);
		owner.kcbRadio.setChecked(true);
		owner.selectIftMode();
	}
}
