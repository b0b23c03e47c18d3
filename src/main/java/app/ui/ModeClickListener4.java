/*
 * Click handler that sets the owning SavingsFragment2's frequency to 2 and checks mpesaRadio while
 * unchecking mkRadio.
 */
package app.ui;

import android.view.View;

public class ModeClickListener4 implements View.OnClickListener{

	public final SavingsFragment2 owner;

	public ModeClickListener4(SavingsFragment2 savingsFragment) {
		owner = savingsFragment;
	}

	@Override
	public void onClick(View v) {
		owner.frequency = 2;
		owner.mpesaRadio.setChecked(true);
		owner.mkRadio.setChecked(false);
	}

}
