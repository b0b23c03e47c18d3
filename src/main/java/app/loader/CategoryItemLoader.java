/*
 * Reads up to 40 stored news rows of one category with status 1 in the background and turns each
 * into a HistoryItem. As it reads it keeps the highest event ID, stores it back in the caller's
 * ItemRecord, and then deletes that category's rows older than the oldest one read. The items
 * field caches the last list for the lifecycle callbacks.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;

import app.provider.NewsProvider;
import app.ui.HistoryItem;
import app.ui.ItemRecord;

import java.util.ArrayList;
import java.util.List;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that reads the stored news items of a category and returns them as a list of HistoryItem.
 */
public class CategoryItemLoader extends AsyncTaskLoader {

    /**
     * Null until a load finishes and again after a reset, which makes onStartLoading force a new
     * load.
     */
    public List<HistoryItem> items;

    public ItemRecord query;

    public CategoryItemLoader(Context context, ItemRecord query) {
        super(context);
        this.query = query;
    }

    @Override
    public Object loadInBackground() {
        List<HistoryItem> items = new ArrayList<HistoryItem>();

        Cursor cursor = null;
        try {

            String where = "status=1 and categoryID=" + query.id;
            // The LIMIT in the sort string caps the result at 40 rows when the provider passes it
            // into its SQL unchanged.
            cursor = getContext().getContentResolver().query(NewsProvider.CONTENT_URI, null, where, null, "1 DESC LIMIT 40");

            // Seeding from the stored mark means it never drops: with a mark of 500 and rows 480
            // down to 441 it stays 500.
            long lastId = query.timestamp;
            long firstId = 0;
            if (cursor.moveToFirst()) {
                firstId = Long.parseLong(cursor.getString(1).trim());
                do {
                    long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    long _eventId = Long.parseLong(cursor.getString(1).trim());
                    int _categoryID = Integer.parseInt(cursor.getString(2).trim());
                    // Columns are read by position; a null value makes trim throw, which ends the
                    // loop and skips both the mark update and the delete.
                    String _tag = cursor.getString(10).trim();
                    String _title = cursor.getString(3).trim();
                    String _body = cursor.getString(4).trim();
                    String _URL = cursor.getString(6).trim();
                    String _mediaURL  = cursor.getString(5).trim();
                    String _timestamp = cursor.getString(9).trim();
                    String _hashTag = cursor.getString(7).trim();
                    String _storedDate = cursor.getString(8).trim();

                    items.add(new HistoryItem(_eventId, _categoryID,_tag,_title,_mediaURL,_body,_URL,_timestamp,_hashTag,_mediaURL,_storedDate));

                    if (_eventId > lastId) {
                        lastId = _eventId;
                    }
                    if (_eventId < firstId) {
                        firstId = _eventId;
                    }
                } while (cursor.moveToNext());

                // store update data to query object
                query.timestamp = lastId;

                // Rows with event IDs 90 down to 51 delete every row of this category with eventID
                // below 51, whatever its status.
                deleteOlderThan(firstId);

            }
        } catch (Exception e) {
            // the items read so far are returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Returns false only when the delete call throws.
     */
    public final boolean deleteOlderThan(long deleted_oldestId) {
        try {
            String where = "eventID<" + deleted_oldestId + " and categoryID=" + query.id;
            getContext().getContentResolver().delete(NewsProvider.CONTENT_URI, where, null);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void deliverResult(Object data) {
        setItems((List<HistoryItem>) data);
    }

    @Override
    public void onStartLoading() {
        if (items != null) {
            setItems(items);
        }

        // Reload if content changed while stopped or nothing is cached; otherwise the cached list
        // delivered above stands.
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

    public void setItems(List<HistoryItem> items) {
        // After a reset a non-null list is dropped, neither stored nor delivered; null still
        // clears the field.
        if (isReset()) {
            if (items != null) {
                return;
            }
        }

        List<HistoryItem> oldItems = this.items;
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
