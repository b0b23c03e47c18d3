/*
 * Handles a click by dismissing the confirm dialog held by its TargetSavingsFragment2; no other
 * state changes.
 */
package app.ui;

import android.view.View;

public class DismissClickListener12 implements View.OnClickListener {
	public final TargetSavingsFragment2 owner;

	public DismissClickListener12(TargetSavingsFragment2 targetSavingsFragment2) {
        this.owner = targetSavingsFragment2;
	}

	@Override
    public void onClick(View v) {
        this.owner.confirmDialog.dismiss();
    }
}
