/*
 * On click, calls DealsFragment.setFilterPanelShown with false for the owning deals fragment. The
 * value is fixed, not toggled.
 */
package app.ui;

import android.view.View;

public class ToggleFalseClickListener  implements View.OnClickListener {
    public final DealsFragment owner;

    public ToggleFalseClickListener(DealsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DealsFragment.setFilterPanelShown(this.owner, false);
    }
}
