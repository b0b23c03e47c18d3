package app.ui;

import android.view.View;

/**
 * Forwards each tap to MpesaFragment.returnToMpesa for the owning fragment.
 */
public class FormClickListener implements View.OnClickListener{

	public final MpesaFragment owner;

	public FormClickListener(MpesaFragment sendMoneyFragment) {
		owner = sendMoneyFragment;
	}

	@Override
	public void onClick(View v) {
		MpesaFragment.returnToMpesa(owner);
	}

}
