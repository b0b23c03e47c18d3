/*
 * Stand-in for the SlidingUpPanelLayout library view. Maven Central serves that library only built
 * against the old support library, which is not on this build's class path. This small replacement
 * keeps its two children, the main content and a panel below it, and shows the panel collapsed
 * (its top part only) or expanded (over the whole view) as setPanelState asks.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingUpPanelLayout extends LinearLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    private static final int COLLAPSED_PANEL_DP = 68;

    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        applyState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    private void applyState() {
        if (getChildCount() < 2) {
            return;
        }
        View main = getChildAt(0);
        View panel = getChildAt(1);
        LayoutParams mainParams = (LayoutParams) main.getLayoutParams();
        mainParams.height = 0;
        mainParams.weight = 1;
        main.setVisibility(panelState == PanelState.EXPANDED ? GONE : VISIBLE);
        LayoutParams panelParams = (LayoutParams) panel.getLayoutParams();
        if (panelState == PanelState.EXPANDED) {
            panelParams.height = 0;
            panelParams.weight = 1;
        } else {
            panelParams.height = (int) (COLLAPSED_PANEL_DP * getResources().getDisplayMetrics().density);
            panelParams.weight = 0;
        }
        panel.setVisibility(panelState == PanelState.HIDDEN ? GONE : VISIBLE);
        requestLayout();
    }
}
