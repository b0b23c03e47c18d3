package app.ui;

import android.view.View;

/**
 * Listener that selects transfer type 3, checks its radio button, clears the
 * others and updates the mode.
 */
public class RadioSelectionListener implements View.OnClickListener {
	public final FundsTransferFragment owner;

	public RadioSelectionListener(FundsTransferFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.transferType = 3;
		// optionSelected is static, so this resets it for all instances.
		FundsTransferFragment.optionSelected = false;
		// After this click only kcbRadio is checked, along with type 3.
		owner.otherBankRadio.setChecked(false);
		owner.rtgsRadio.setChecked(false);
		owner.kcbRadio.setChecked(true);
		owner.selectIftMode();
	}
}
