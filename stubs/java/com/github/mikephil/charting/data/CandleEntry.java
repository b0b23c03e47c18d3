// Stand-in for MPAndroidChart's CandleEntry (not served by Maven Central): an entry for one x index
// that also keeps the low of that index; its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float mLow;

    public CandleEntry(int xIndex, float high, float low) {
        super((high + low) / 2f, xIndex);
        mLow = low;
    }

    public float getLow() {
        return mLow;
    }
}
