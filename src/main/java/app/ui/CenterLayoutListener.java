/*
 * Centers chartCenterView vertically on the pie chart's center circle. The view's top is set to
 * the circle's y minus half the view's height, so 300 - 100/2 gives 250.
 */
package app.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

public class CenterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CircleLayoutFragment fragment;

    public CenterLayoutListener(CircleLayoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // The removal method exists only from API 16. On older devices the listener stays attached
        // and runs again on every layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            fragment.chartHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        float top = fragment.pieChart.getCenterCircleBox().y - (fragment.chartCenterView.getHeight() / 2f);
        fragment.chartCenterView.setTop((int) top);
    }
}
