/*
 * Click handler that opens the balance fragment's accounts spinner by calling performClick on it
 * from another view.
 */
package app.ui;

import android.view.View;

public class PerformClickListener5 implements View.OnClickListener {
    public final BalanceFragment owner;

    public PerformClickListener5(BalanceFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.accountsSpinner.performClick();
    }
}
