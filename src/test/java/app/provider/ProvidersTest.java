/*
 * Runs the app's content providers under Robolectric and checks them through a ContentResolver and
 * the app's loaders. It covers saving, updating and loading destinations by category, trimming the
 * inbox to its newest hundred messages, and passing a LIMIT inside the sort order to the news and
 * recipients providers.
 */
package app.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;


import app.loader.CategoryRecordLoader;
import app.loader.RecentItemLoader;
import app.ui.Destination;
import app.ui.LogEntry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, sdk = 35)
public class ProvidersTest {

    Context context;
    ContentResolver resolver;

    @Before
    public void setUp() {
        // Registration ties each provider class to its authority, so resolver calls on its
        // CONTENT_URI reach it.
        Robolectric.setupContentProvider(NewsProvider.class, NewsProvider.AUTHORITY);
        Robolectric.setupContentProvider(RecipientsProvider.class, RecipientsProvider.AUTHORITY);
        Robolectric.setupContentProvider(InboxMessagesProvider.class, InboxMessagesProvider.AUTHORITY);
        Robolectric.setupContentProvider(DestinationsProvider.class, DestinationsProvider.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @Test
    public void destinationsAreSavedUpdatedAndLoadedByCategory() {
        ContentValues values = destination(7L, 3, "Garden flat", "1500000");
        resolver.insert(DestinationsProvider.CONTENT_URI, values);
        resolver.insert(DestinationsProvider.CONTENT_URI, destination(8L, 4, "Office", "9"));
        values.put("title", "Garden flat, renovated");
        // The where clause matches only event 7 in category 3, so one row changes and the row for
        // event 8 stays as inserted.
        assertEquals(1, resolver.update(DestinationsProvider.CONTENT_URI, values, "categoryID=3 and eventID = 7", null));

        // loadInBackground is called directly, so the loader runs on the test thread; asking for
        // category 3 must leave out the category 4 row.
        List<Destination> items = (List<Destination>) new CategoryRecordLoader(context, 3).loadInBackground();
        assertEquals(1, items.size());
        assertEquals(7L, items.get(0).id);
        assertEquals("Garden flat, renovated", items.get(0).title);
        // price was stored as the string 1500000 and comes back as the double 1500000.0.
        assertEquals(1500000.0, items.get(0).price, 0.0);
    }

    @Test
    public void inboxKeepsTheNewestHundredMessages() {
        // 105 inserts, five more than the provider keeps.
        for (int i = 1; i <= 105; i++) {
            ContentValues values = new ContentValues();
            values.put("type", 2);
            values.put("category", "Mpesa");
            values.put("message", "message " + i);
            values.put("timestamp", "Jan " + i);
            resolver.insert(InboxMessagesProvider.CONTENT_URI, values);
        }
        List<LogEntry> items = (List<LogEntry>) new RecentItemLoader(context).loadInBackground();
        assertEquals(100, items.size());
        // The loader lists messages newest first, so the last insert, message 105, is at index 0.
        assertEquals("message 105", items.get(0).message);
        // A raw query with no limit also counts 100, so the trim happens in the provider and not
        // only in the loader.
        Cursor left = resolver.query(InboxMessagesProvider.CONTENT_URI, null, null, null, null);
        assertEquals(100, left.getCount());
        left.close();
    }

    @Test
    public void newsAndRecipientsAnswerWhereClausesWithALimitInTheSortOrder() {
        for (int i = 1; i <= 45; i++) {
            ContentValues values = new ContentValues();
            values.put("eventID", i);
            values.put("categoryID", 5);
            values.put("title", "headline " + i);
            resolver.insert(NewsProvider.CONTENT_URI, values);
        }
        // The sort order string carries the LIMIT clause and orders by the first result column,
        // descending, so the 45 inserted rows come back as 40. The rows set no status, yet
        // status=1 still matches them.
        Cursor news = resolver.query(NewsProvider.CONTENT_URI, null, "status=1 and categoryID=5", null, "1 DESC LIMIT 40");
        assertEquals(40, news.getCount());
        news.moveToFirst();
        // Column 1 holds eventID and column 3 the title, so the first row is the newest insert.
        assertEquals("45", news.getString(1));
        assertEquals("headline 45", news.getString(3));
        news.close();
        // eventID<6 covers events 1 to 5 in category 5, so five rows are deleted.
        assertEquals(5, resolver.delete(NewsProvider.CONTENT_URI, "eventID<6 and categoryID=5", null));

        ContentValues recipient = new ContentValues();
        recipient.put("type", 3);
        recipient.put("itemId", "0712345678");
        recipient.put("category", "MPESA");
        recipient.put("title", "Jane");
        resolver.insert(RecipientsProvider.CONTENT_URI, recipient);
        // Ordered by the second result column, descending, with a LIMIT of 100; the single
        // recipient comes back with its title in column 4.
        Cursor recipients = resolver.query(RecipientsProvider.CONTENT_URI, null, "type=3", null, "2 DESC LIMIT 100");
        assertEquals(1, recipients.getCount());
        recipients.moveToFirst();
        assertEquals("Jane", recipients.getString(4));
        recipients.close();
    }

    /**
     * Builds a full destination row with price and coordinates stored as strings; the tests vary
     * only id, category, title and price.
     */
    ContentValues destination(long eventId, int categoryId, String title, String price) {
        ContentValues values = new ContentValues();
        values.put("eventID", eventId);
        values.put("categoryID", categoryId);
        values.put("title", title);
        values.put("location", "Nairobi");
        values.put("description", "Two bedrooms");
        values.put("latitude", "-1.28");
        values.put("longitude", "36.82");
        values.put("email", "sales@example.com");
        values.put("phoneNumber", "0700000000");
        values.put("imageFileName", "a.jpg");
        values.put("images", "a.jpg,b.jpg");
        values.put("price", price);
        values.put("currency", "KES");
        values.put("link", "");
        return values;
    }
}
