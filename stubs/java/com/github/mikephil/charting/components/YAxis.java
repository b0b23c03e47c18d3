// Stand-in for MPAndroidChart's YAxis (not served by Maven Central): a value axis of a line chart,
// left or right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean mStartAtZero = true;

    /** When on, the axis range always includes zero. */
    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }
}
