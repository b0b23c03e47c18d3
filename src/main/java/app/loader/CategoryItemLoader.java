package app.loader;

import android.content.Context;
import android.database.Cursor;

import app.provider.NewsProvider;
import app.ui.HistoryItem;
import app.ui.ItemRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader that reads the stored news items of a category and returns them as a list of HistoryItem.
 */
public class CategoryItemLoader extends a.n.b.a_2 {

    public List<HistoryItem> items;

    public ItemRecord query;

    public CategoryItemLoader(Context context, ItemRecord query) {
        super(context);
        this.query = query;
    }

    @Override
    public Object l() {
        List<HistoryItem> items = new ArrayList<HistoryItem>();

        try {

            String where = "status=1 and categoryID=" + query.id;
            Cursor cursor = c_4.getContentResolver().query(NewsProvider.CONTENT_URI, null, where, null, "1 DESC LIMIT 40");

            long lastId = query.timestamp;
            long firstId = 0;
            if (cursor.moveToFirst()) {
                firstId = Long.parseLong(cursor.getString(1).trim());
                do {
                    long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    long _eventId = Long.parseLong(cursor.getString(1).trim());
                    int _categoryID = Integer.parseInt(cursor.getString(2).trim());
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

                deleteOlderThan(firstId);

            }
            cursor.close();
        } catch (Exception e) {
            // the items read so far are returned
        }
        return items;
    }

    public final boolean deleteOlderThan(long deleted_oldestId) {
        try {
            String where = "eventID<" + deleted_oldestId + " and categoryID=" + query.id;
            c_4.getContentResolver().delete(NewsProvider.CONTENT_URI, where, null);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void b(Object data) {
        setItems((List<HistoryItem>) data);
    }

    @Override
    public void f() {
        if (items != null) {
            setItems(items);
        }

        if (i()) {
            d();
        } else if (items == null) {
            d();
        }
    }

    @Override
    public void g() {
        b();
    }

    @Override
    public void c(Object data) {
    }

    @Override
    public void e() {
        g();
        if (items != null) {
            items = null;
        }
    }

    public void setItems(List<HistoryItem> items) {
        if (f_2) {
            if (items != null) {
                return;
            }
        }

        List<HistoryItem> oldItems = this.items;
        // Set new list as field list
        this.items = items;
        // Pass the new list to the callback while d is set
        if (d) {
            if (b_4 != null) {
                ((a.n.a.b_2.a_2) b_4).a(this, this.items);
            }
        }
    }

    @Override
    public void a() {
        d();
    }
}
