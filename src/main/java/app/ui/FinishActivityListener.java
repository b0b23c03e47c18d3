package app.ui;

import android.view.View;

/**
 * Ends the screen through finish() on getActivity(). Nothing on the fragment is saved first.
 */
public class FinishActivityListener implements View.OnClickListener {
	public final BudgetFragment owner;

	public FinishActivityListener(BudgetFragment budgetFragment) {
        this.owner = budgetFragment;
	}

	@Override
    public void onClick(View v) {
        this.owner.getActivity().finish();
    }
}
