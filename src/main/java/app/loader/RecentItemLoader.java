package app.loader;

import android.content.Context;
import android.database.Cursor;

import app.provider.InboxMessagesProvider;
import app.ui.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader that reads the most recent inbox messages and removes the older ones.
 */
public class RecentItemLoader extends a.n.b.a_2 {

    public List<LogEntry> items;

    public RecentItemLoader(Context context) {
        super(context);
    }

    @Override
    public Object l() {
        List<LogEntry> items = new ArrayList<LogEntry>();

        try {

            Cursor cursor = c_4.getContentResolver().query(InboxMessagesProvider.CONTENT_URI, null, null, null, "_id DESC LIMIT 100");

            long firstId = 0;
            if (cursor.moveToFirst()) {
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
                    c_4.getContentResolver().delete(InboxMessagesProvider.CONTENT_URI, "_id<" + firstId, null);
                } catch (Exception ignore) {
                }
            }
            cursor.close();
        } catch (Exception e) {
            String message = "Errror>>>>>>>>>>>>what" + e;
        }
        return items;
    }

    @Override
    public void b(Object data) {
        setItems((List<LogEntry>) data);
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

    public void setItems(List<LogEntry> items) {
        if (f_2) {
            if (items != null) {
                return;
            }
        }

        List<LogEntry> oldItems = this.items;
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
