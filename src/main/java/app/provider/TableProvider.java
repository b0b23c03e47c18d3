/*
 * Implements query, insert, update, delete and getType once for every per-table subclass, which
 * only name their table and content URI. All subclasses share the ProviderDatabase singleton taken
 * in onCreate, so every table lives in one file. The incoming URI does not choose rows or tables;
 * it is used only to register and announce changes.
 */
package app.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A content provider over one table of ProviderDatabase. Selections, arguments and sort orders are
 * passed to SQLite as the caller gives them; a sort order may carry a LIMIT, e.g. "1 DESC LIMIT 40".
 */
public abstract class TableProvider extends ContentProvider {

    public ProviderDatabase database;

    public abstract String getTable();

    public abstract Uri getContentUri();

    @Override
    public boolean onCreate() {
        // The helper is shared; SQLiteOpenHelper opens the file lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        database = ProviderDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.query(getTable(), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on this uri lets its observers see the notifyChange calls made by
        // insert, update and delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        long rowId = db.insert(getTable(), null, values);
        // SQLiteDatabase.insert returns -1 on failure; no change is announced and the caller gets
        // null.
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is CONTENT_URI with the row id appended, e.g. CONTENT_URI/12 for rowId
        // 12.
        return ContentUris.withAppendedId(getContentUri(), rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int count = db.update(getTable(), values, selection, selectionArgs);
        // Observers are told only when at least one row changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int count = db.delete(getTable(), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always the directory type, whatever the uri, e.g.
        // vnd.android.cursor.dir/vnd.<authority>.inbox for the inbox table.
        return "vnd.android.cursor.dir/vnd." + getContentUri().getAuthority() + "." + getTable();
    }
}
