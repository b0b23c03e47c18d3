/*
 * Sets ownerCode to "SHA" and leaves only the SHA charges radio checked, unchecking the
 * beneficiary one so the pair stays exclusive.
 */
package app.ui;

import android.view.View;

/**
 * Listener that selects the SHA charges option.
 */
public class ShaOptionClickListener implements View.OnClickListener {
	public final CashTransferFragment owner;

	public ShaOptionClickListener(CashTransferFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.ownerCode = "SHA";
		owner.chargesByBenRadio.setChecked(false);
		owner.chargesBySha.setChecked(true);
	}
}
