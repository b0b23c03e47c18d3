/*
 * Tap handler that switches a RelativeLayout between GONE and VISIBLE. INVISIBLE counts as shown,
 * so a tap then hides the layout. The fragment argument is not stored.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

public class ToggleVisibilityListener implements View.OnClickListener {
    public final RelativeLayout layout;

    public ToggleVisibilityListener(AccountSettingsFragment fragment, RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
