// Stand-in for MPAndroidChart's Utils (not served by Maven Central): dp conversion and number
// formatting for the chart stand-ins and their callers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Formats the number with the given count of decimals, grouping thousands with ',' when
     * separateThousands is set: formatNumber(1234567.5f, 0, true) gives "1,234,568".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(),
                DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(number);
    }
}
