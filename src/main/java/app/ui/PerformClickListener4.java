/*
 * Simulates a click on the balance fragment's accounts spinner, so tapping the bound view opens
 * its list.
 */
package app.ui;

import android.view.View;

public class PerformClickListener4 implements View.OnClickListener {
    public final BalanceFragment owner;

    public PerformClickListener4(BalanceFragment owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        owner.accountsSpinner.performClick();
    }
}
