package app.ui;

import android.view.View;

/**
 * Forwards each tap to SendMoneyFragment2.returnToMpesa for the owning fragment.
 */
public class FormClickListener implements View.OnClickListener{

	public final SendMoneyFragment2 owner;

	public FormClickListener(SendMoneyFragment2 sendMoneyFragment) {
		owner = sendMoneyFragment;
	}

	@Override
	public void onClick(View v) {
		SendMoneyFragment2.returnToMpesa(owner);
	}

}
