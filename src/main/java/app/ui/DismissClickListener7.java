/*
 * Closes the owning fixed-savings fragment's confirmation dialog on click and does nothing else.
 */
package app.ui;

import android.view.View;

public class DismissClickListener7 implements View.OnClickListener {
	public final FixedSavingsFragment owner;


    public DismissClickListener7(FixedSavingsFragment owner) {
        this.owner = owner;
    }


	public void onClick(View v) {
		this.owner.confirmationDialog.dismiss();
	}
}
