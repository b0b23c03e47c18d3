/*
 * Click handler that forwards each tap to its FixedSavingsFragment, which then shows its
 * confirmation step.
 */
package app.ui;

import android.view.View;

public class ActionClickListener12 implements View.OnClickListener {
    public final FixedSavingsFragment owner;

    public ActionClickListener12(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the owning fragment's confirmation.
        owner.showConfirmation();
    }
}
