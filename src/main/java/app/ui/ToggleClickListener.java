/*
 * Click handler holding a single UnlockTargetFragment; every click goes straight to the fragment,
 * whatever view was clicked.
 */
package app.ui;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
   public final UnlockTargetFragment fragment;

    public ToggleClickListener(UnlockTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // Any click delegates to the fragment's confirmUnlock.
        fragment.confirmUnlock();
    }	
}
