/*
 * Checks only otherBankRadio, sets transferType to 5, then shows the transfer type chooser for the
 * owner.
 */
package app.ui;

import android.view.View;

// select bank transfer option
public class SelectTabClickListener implements View.OnClickListener{
	public final TransferState owner;
	public SelectTabClickListener(TransferState f){
		owner= f;
	}
	@Override
	public void onClick(View v){
		owner.otherBankRadio.setChecked(true);
		owner.kcbRadio.setChecked(false);
		owner.rtgsRadio.setChecked(false);
		// reflect new toggle state
		owner.transferType= 5;
		// Called after transferType is set, so the chooser sees type 5.
		TransferState.showTransferTypeChooser(owner);
	}
	
}
