package app.provider;

import android.net.Uri;

/**
 * Cached destinations: eventID, categoryID, title, location, description, latitude, longitude, email, phoneNumber, imageFileName, images, price, currency, link.
 */
public class DestinationsProvider extends TableProvider {

    public static final String AUTHORITY = "ke.co.hfgroup.android.provider.destinations";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/destinations");

    @Override
    public String getTable() {
        return ProviderDatabase.TABLE_DESTINATIONS;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
}
