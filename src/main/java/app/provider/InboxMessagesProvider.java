/*
 * Binds the shared table provider to the inbox table under its own authority, so resolver calls on
 * CONTENT_URI read and write inbox rows.
 */
package app.provider;

import android.net.Uri;

/**
 * Stored inbox messages: type, category, message, timestamp.
 */
public class InboxMessagesProvider extends TableProvider {

    public static final String AUTHORITY = "ke.co.hfgroup.android.provider.inbox";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/messages");

    @Override
    public String getTable() {
        return ProviderDatabase.TABLE_INBOX;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
}
