/*
 * Delegates the click to the owning TargetSavingsFragment2's account spinner through performClick,
 * which opens that spinner's dropdown.
 */
package app.ui;

import android.view.View;

public class ClickPerformTenListener  implements View.OnClickListener {
    public final TargetSavingsFragment2 owner;

    public ClickPerformTenListener(TargetSavingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.accountSpinner.performClick();
    }
}
