/*
 * Binds the shared table provider to the recipients table under its own authority, so resolver
 * calls on CONTENT_URI read and write recipient rows.
 */
package app.provider;

import android.net.Uri;

/**
 * Stored recipient rows: type, itemId, category, title.
 */
public class RecipientsProvider extends TableProvider {

    public static final String AUTHORITY = "ke.co.hfgroup.android.provider.recipients";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recipients");

    @Override
    public String getTable() {
        return ProviderDatabase.TABLE_RECIPIENTS;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
}
