/*
 * Forwards a click to MobiLoanRequestFragment's accountsSpinner, so tapping the attached view
 * opens the account spinner as if the spinner itself were tapped.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener10 implements View.OnClickListener {
    public final MobiLoanRequestFragment owner;

    public ProxyClickListener10(MobiLoanRequestFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.accountsSpinner.performClick();
    }
}
