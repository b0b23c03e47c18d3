/*
 * Closes the owner's PIN dialog, then calls LoanStatusFragment.requestPinThenSubmit for the same
 * fragment instance.
 */
package app.ui;

import android.view.View;

public class DismissAndRunListener implements View.OnClickListener {
    public final LoanStatusFragment owner;

    public DismissAndRunListener(LoanStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.pinDialog.dismiss();
        LoanStatusFragment.requestPinThenSubmit(owner);
    }
}
