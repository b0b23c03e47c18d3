/*
 * Formats a location's latitude and longitude through the latitude_longitude string resource, or
 * returns the shared EMPTY string for a null location.
 */
package app.ui;

import android.content.Context;
import android.location.Location;

import ke.co.hfgroup.android.R;

public final class LocationFormatter {
    public static final String EMPTY = new String();

    public static String formatCoordinates(Context context, Location location) {
        return location != null ? context.getString(R.string.latitude_longitude, new Object[]{Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude())}) : EMPTY;
    }
}
