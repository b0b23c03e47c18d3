package app.provider;

import android.net.Uri;

/**
 * Stored news items: eventID, categoryID, title, body, mediaURL, URL, hashTag, storedDate, timestamp, tag, status.
 */
public class NewsProvider extends TableProvider {

    public static final String AUTHORITY = "ke.co.hfgroup.android.provider.news";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/news");

    @Override
    public String getTable() {
        return ProviderDatabase.TABLE_NEWS;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
}
