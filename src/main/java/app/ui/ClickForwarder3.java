package app.ui;

import android.view.View;

/**
 * Listener that runs the owner's bank selection step.
 */
public class ClickForwarder3 implements View.OnClickListener {
	public final FundsTransferFragment2 owner;

	public ClickForwarder3(FundsTransferFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		FundsTransferFragment2.runBankSelection(owner);
	}
}
