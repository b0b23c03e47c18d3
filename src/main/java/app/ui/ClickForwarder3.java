package app.ui;

import android.view.View;

/**
 * Listener that runs the owner's bank selection step.
 */
public class ClickForwarder3 implements View.OnClickListener {
	public final TransferState owner;

	public ClickForwarder3(TransferState owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		TransferState.runBankSelection(owner);
	}
}
