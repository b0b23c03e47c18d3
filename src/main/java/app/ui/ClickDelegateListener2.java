/*
 * Turns a click on any view into a programmatic click on the owning fragment's accountsSpinner.
 */
package app.ui;

import android.view.View;

public class ClickDelegateListener2 implements View.OnClickListener {
    public final FixedSavingsFragment owner;

    public ClickDelegateListener2(FixedSavingsFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.accountsSpinner.performClick();
    }
}
