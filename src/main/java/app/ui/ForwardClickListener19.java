/*
 * Forwards a click to the owner's accountsSpinner through performClick, opening it as if it were
 * tapped directly.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener19 implements View.OnClickListener {
    public final FixedSavingsFragment owner;

    public ForwardClickListener19(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.accountsSpinner.performClick();
    }
}
