/*
 * Checks only rtgsRadio on the owning CashTransferFragment, sets transferType to 11, then starts
 * bank transfer mode selection.
 */
package app.ui;

import android.view.View;

public class SelectTabClickListener3 implements View.OnClickListener{

	public final CashTransferFragment owner;
	public SelectTabClickListener3(CashTransferFragment f){
		owner= f;
	}

	@Override
	public void onClick(View v){
		owner.otherBankRadio.setChecked(false);
		owner.kcbRadio.setChecked(false);
		owner.rtgsRadio.setChecked(true);

		// Type 11 is set before selectBankTransferMode runs for the owner.
		owner.transferType= 11;
		CashTransferFragment.selectBankTransferMode(owner);
	}
}
