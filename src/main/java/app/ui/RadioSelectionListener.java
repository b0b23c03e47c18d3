package app.ui;

import android.view.View;

/**
 * Listener that selects transfer type 3, checks its radio button, clears the
 * others and updates the mode.
 */
public class RadioSelectionListener implements View.OnClickListener {
	public final TransferFragment owner;

	public RadioSelectionListener(TransferFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.transferType = 3;
		// selectionPending is static, so this resets it for all instances.
		TransferFragment.selectionPending = false;
		// After this click only ownBankRadio is checked, along with type 3.
		owner.otherBankRadio.setChecked(false);
		owner.rtgsRadio.setChecked(false);
		owner.ownBankRadio.setChecked(true);
		owner.selectInternalTransfer();
	}
}
