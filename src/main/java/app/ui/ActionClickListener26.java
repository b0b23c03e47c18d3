/*
 * Forwards every click to the static confirmSubmit with the owner given at construction; the
 * listener holds no other state.
 */
package app.ui;

import android.view.View;

/**
 * Listener that runs the owner's confirm-and-submit step.
 */
public class ActionClickListener26 implements View.OnClickListener {
	public final TargetSavingsFragment2 owner;

	public ActionClickListener26(TargetSavingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		TargetSavingsFragment2.confirmSubmit(owner);
	}
}
