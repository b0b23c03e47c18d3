/*
 * Forwards a click to the balance screen's account spinner, opening its dropdown through
 * performClick.
 */
package app.ui;

import android.view.View;

public class ClickForwarder2 implements View.OnClickListener {
    public final BalanceFragment owner;

    public ClickForwarder2(BalanceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountsSpinner.performClick();
    }
}
