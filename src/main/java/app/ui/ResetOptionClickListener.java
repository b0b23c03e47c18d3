package app.ui;

import android.view.View;

/**
 * Listener that selects transfer type 5, refreshes the layout and updates the
 * radio buttons.
 */
public class ResetOptionClickListener implements View.OnClickListener {
	public final CashTransferFragment owner;

	public ResetOptionClickListener(CashTransferFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// transferType is set before the layout setup runs, so the setup sees type 5.
		owner.transferType = 5;
		CashTransferFragment.showTransferTypeOptions(owner);
		// Only otherBankRadio is left checked for type 5.
		owner.otherBankRadio.setChecked(true);
		owner.kcbRadio.setChecked(false);
		owner.rtgsRadio.setChecked(false);
	}
}
