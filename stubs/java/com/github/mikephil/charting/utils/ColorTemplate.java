// Stand-in for MPAndroidChart's ColorTemplate (not served by Maven Central): a preset colour set and
// the conversion of a colour array into the list the data sets take.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 240, 238), Color.rgb(150, 210, 214), Color.rgb(120, 180, 190),
            Color.rgb(90, 150, 165), Color.rgb(50, 110, 130)
    };

    private ColorTemplate() {
    }

    public static List<Integer> createColors(int[] colors) {
        List<Integer> result = new ArrayList<Integer>();
        for (int color : colors) {
            result.add(color);
        }
        return result;
    }
}
