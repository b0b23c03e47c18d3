/*
 * Slide listener for a sliding-up panel in BranchLocatorFragment. Collapsing the panel calls
 * displayDetailPanel with false and null, and expanding it calls hideKeyboard; both static helpers
 * receive the fragment passed in. Sliding, anchoring and hiding are ignored.
 */
package app.ui;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class DetailPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    public final BranchLocatorFragment owner;

    public DetailPanelSlideListener(BranchLocatorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
        BranchLocatorFragment.displayDetailPanel(owner, false, null);
    }

    @Override
    public void onPanelExpanded(View panel) {
        BranchLocatorFragment.hideKeyboard(owner);
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelHidden(View panel) {
    }
}
