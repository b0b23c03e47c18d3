package app.ui;

import android.view.View;

/**
 * Delegates a click to the loan request fragment's static form check and submission.
 */
public class StaticDelegateClickListener implements View.OnClickListener {
    public final MobiLoanRequestFragment owner;

    public StaticDelegateClickListener(MobiLoanRequestFragment owner1) {
        owner = owner1;
    }

    /**
     * Passes the held fragment explicitly, because the routine is static.
     */
    @Override
    public void onClick(View v) {
        MobiLoanRequestFragment.submitLoanForm(owner);
    }
}
