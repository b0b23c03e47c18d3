/*
 * Creates and versions the single SQLite file behind all four table providers, handing out one
 * helper per process through getInstance. Each table gets an autoincrement _id plus columns whose
 * defaults are 0 for NOT NULL numbers (1 for news status) and the empty string for text, so a
 * provider can insert a row with only some values set. A version bump rebuilds every table empty
 * rather than migrating rows.
 */
package app.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database behind the app's content providers: news, recipients, inbox messages and
 * destinations, one table each. Columns are created in the order the loaders read them by index.
 */
public class ProviderDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "content.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates every
     * table.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NEWS = "news";
    public static final String TABLE_RECIPIENTS = "recipients";
    public static final String TABLE_INBOX = "inbox";
    public static final String TABLE_DESTINATIONS = "destinations";

    public static ProviderDatabase instance;

    /**
     * Synchronized so providers created at the same time share one helper; only the application
     * context is kept, so the static field holds no activity.
     */
    public static synchronized ProviderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ProviderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public ProviderDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id comes first because content providers and cursor adapters expect that column; the
        // loaders read the rest by index, so a new column placed mid-list would shift every later
        // index.
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "eventID INTEGER NOT NULL DEFAULT 0, "
                + "categoryID INTEGER NOT NULL DEFAULT 0, "
                + "title TEXT DEFAULT '', "
                + "body TEXT DEFAULT '', "
                + "mediaURL TEXT DEFAULT '', "
                + "URL TEXT DEFAULT '', "
                + "hashTag TEXT DEFAULT '', "
                + "storedDate TEXT DEFAULT '', "
                + "timestamp TEXT DEFAULT '', "
                + "tag TEXT DEFAULT '', "
                + "status INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE " + TABLE_RECIPIENTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type INTEGER NOT NULL DEFAULT 0, "
                + "itemId TEXT DEFAULT '', "
                + "category TEXT DEFAULT '', "
                + "title TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE " + TABLE_INBOX + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type INTEGER NOT NULL DEFAULT 0, "
                + "category TEXT DEFAULT '', "
                + "message TEXT DEFAULT '', "
                + "timestamp TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE " + TABLE_DESTINATIONS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "eventID INTEGER NOT NULL DEFAULT 0, "
                + "categoryID INTEGER NOT NULL DEFAULT 0, "
                + "title TEXT DEFAULT '', "
                + "location TEXT DEFAULT '', "
                + "description TEXT DEFAULT '', "
                + "latitude TEXT DEFAULT '', "
                + "longitude TEXT DEFAULT '', "
                + "email TEXT DEFAULT '', "
                + "phoneNumber TEXT DEFAULT '', "
                + "imageFileName TEXT DEFAULT '', "
                + "images TEXT DEFAULT '', "
                + "price TEXT DEFAULT '', "
                + "currency TEXT DEFAULT '', "
                + "link TEXT DEFAULT '')");
    }

    /**
     * IF EXISTS keeps this from failing when a table is missing; all stored news, recipients,
     * inbox messages and destinations are lost and the tables are recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECIPIENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INBOX);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATIONS);
        onCreate(db);
    }
}
