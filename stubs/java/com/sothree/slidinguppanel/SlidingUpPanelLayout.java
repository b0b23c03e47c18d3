/*
 * Stand-in for the SlidingUpPanelLayout library view. Maven Central serves that library only built
 * against the old support library, which is not on this build's class path. This small replacement
 * keeps its two children, the main content and a panel below it, and shows the panel collapsed
 * (its top part only) or expanded (over the whole view) as setPanelState asks, and tells its
 * listener of each change.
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

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private static final int COLLAPSED_PANEL_DP = 68;

    private PanelState panelState = PanelState.COLLAPSED;
    private PanelSlideListener panelSlideListener;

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

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        applyState();
        if (panelSlideListener == null || getChildCount() < 2) {
            return;
        }
        View panel = getChildAt(1);
        switch (state) {
            case EXPANDED:
                panelSlideListener.onPanelSlide(panel, 1f);
                panelSlideListener.onPanelExpanded(panel);
                break;
            case COLLAPSED:
                panelSlideListener.onPanelSlide(panel, 0f);
                panelSlideListener.onPanelCollapsed(panel);
                break;
            case ANCHORED:
                panelSlideListener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                panelSlideListener.onPanelHidden(panel);
                break;
            default:
                break;
        }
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
