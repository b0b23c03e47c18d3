/*
 * Reads the 100 newest inbox messages by _id in the background, maps each to a LogEntry, and then
 * deletes every message older than the oldest one read, so the store keeps only the rows just read
 * plus any added since. The items field caches the last list for the lifecycle callbacks.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;

import app.provider.InboxMessagesProvider;
import app.ui.LogEntry;

import java.util.ArrayList;
import java.util.List;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that reads the most recent inbox messages and removes the older ones.
 */
public class RecentItemLoader extends AsyncTaskLoader {

    /**
     * Null before the first load and after a reset; a null value makes onStartLoading force a
     * load.
     */
    public List<LogEntry> items;

    public RecentItemLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        List<LogEntry> items = new ArrayList<LogEntry>();

        try {

            Cursor cursor = getContext().getContentResolver().query(InboxMessagesProvider.CONTENT_URI, null, null, null, "_id DESC LIMIT 100");
            try {

            long firstId = 0;
            if (cursor.moveToFirst()) {
                // The first row has the largest _id under the descending order; the loop lowers
                // firstId to the smallest one read.
                firstId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                do {
                    long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    int _messageId = Integer.parseInt(cursor.getString(1).trim());
                    String _opcode = cursor.getString(2).trim();
                    String _account = cursor.getString(3).trim();
                    String _message = cursor.getString(4).trim();
                    items.add(new LogEntry(_id, _messageId, _opcode, _account, _message));
                    if (_id < firstId) {
                        firstId = _id;
                    }
                } while (cursor.moveToNext());
                try {
                    // With ids 250 down to 151 this deletes _id below 151; with fewer than 100
                    // rows no older row exists to remove. A failed delete is ignored so the list
                    // is still returned.
                    getContext().getContentResolver().delete(InboxMessagesProvider.CONTENT_URI, "_id<" + firstId, null);
                } catch (Exception ignore) {
                }
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            String message = "Errror>>>>>>>>>>>>what" + e;
        }
        return items;
    }

    @Override
    public void deliverResult(Object data) {
        setItems((List<LogEntry>) data);
    }

    @Override
    public void onStartLoading() {
        if (items != null) {
            setItems(items);
        }

        // Reload if content changed while stopped or no list is cached.
        if (takeContentChanged()) {
            forceLoad();
        } else if (items == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
    }

    @Override
    public void onReset() {
        onStopLoading();
        if (items != null) {
            items = null;
        }
    }

    public void setItems(List<LogEntry> items) {
        // A non-null list arriving after a reset is dropped; deliveries reach the callback only
        // while started.
        if (isReset()) {
            if (items != null) {
                return;
            }
        }

        List<LogEntry> oldItems = this.items;
        // Set new list as field list
        this.items = items;
        // Pass the new list to the callback while the loader is started
        if (isStarted()) {
            super.deliverResult(this.items);
        }
    }

    @Override
    public void abandon() {
        super.abandon();
    }
}
