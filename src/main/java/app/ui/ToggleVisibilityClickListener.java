/*
 * Switches the given layout between GONE and VISIBLE on each tap. A layout that is INVISIBLE is
 * not GONE, so it becomes GONE. The owner argument is not kept.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

public class ToggleVisibilityClickListener implements View.OnClickListener {

    public final RelativeLayout layout;

    public ToggleVisibilityClickListener(TargetSavingsFragment2 owner, RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
