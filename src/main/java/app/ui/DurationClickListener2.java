/*
 * Opens the duration spinner only after an amount has been typed. If the amount field is empty, a
 * short toast asks for an amount first.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

public class DurationClickListener2 implements View.OnClickListener {
	public final MobiLoanRequestFragment owner;

	public DurationClickListener2(MobiLoanRequestFragment mobiLoanRequestFragment) {
        this.owner = mobiLoanRequestFragment;
	}

	@Override
    public void onClick(View v) {
        // Only emptiness is checked here, so any non-empty text, even a value below 1000, lets the
        // spinner open.
        if (this.owner.amountInput.getText().toString().equals("")) {
            Toast.makeText(this.owner.getActivity(), "Please enter an amount that is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
        } else {
            this.owner.durationsSpinner.performClick();
        }
    }
}
