/*
 * Reads up to 40 stored destinations of one category from the destinations provider in the
 * background and maps each row to a Destination. Any failure, such as a null cursor or a null or
 * unparsable column, ends the read and returns the rows built so far, possibly none. The items
 * field caches the last list so that onStartLoading can hand it back without querying again.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;

import app.provider.DestinationsProvider;
import app.ui.Destination;

import java.util.ArrayList;
import java.util.List;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that reads the stored destinations of a category and returns them as a list of Destination.
 */
public class CategoryRecordLoader extends AsyncTaskLoader {

    /**
     * Last list delivered; null before the first load and after a reset.
     */
    public List<Destination> items;

    /**
     * Category whose rows are read, set once from the constructor argument.
     */
    public int categoryId;

    public CategoryRecordLoader(Context context, int mifosCategoryId) {
        super(context);
        categoryId = mifosCategoryId;
    }

    @Override
    public Object loadInBackground() {
        List<Destination> items = new ArrayList<Destination>();

        try {

            // The LIMIT in the sort string caps the rows at 40 when the provider passes it into
            // its SQL unchanged.
            Cursor cursor = getContext().getContentResolver().query(DestinationsProvider.CONTENT_URI, null, "categoryID=" + categoryId, null, "1 ASC LIMIT 40");
            try {

            if (cursor.moveToFirst()) {
                do {
                    // Columns 1 to 14 are read by position, so their order in the provider must
                    // match; columns 1 and 2 must parse as numbers or the read stops there.
                    long mid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    long mseq = Long.parseLong(cursor.getString(1).trim());
                    int mopcode = Integer.parseInt(cursor.getString(2).trim());
                    String muserId = cursor.getString(3).trim();
                    String mname = cursor.getString(4).trim();
                    String mtelephone = cursor.getString(5).trim();
                    String memail = cursor.getString(6).trim();
                    String mdestination = cursor.getString(7).trim();

                    String mcountyCode = cursor.getString(8).trim();
                    String mplace = cursor.getString(9).trim();
                    String mplaceCode = cursor.getString(10).trim();

                    String mstatus = cursor.getString(11).trim();
                    String mtimestamp = cursor.getString(12).trim();
                    String mhashTag = cursor.getString(13).trim();
                    String mstoredDate = cursor.getString(14).trim();

                    items.add(new Destination(mseq, mopcode,muserId,mname,mtelephone,memail,
                            mdestination,mcountyCode,mplace,mplaceCode,mstatus,mtimestamp,mhashTag,mstoredDate));
                } while (cursor.moveToNext());
            }else{
                String message = "Errror>>>>>>>>>>>>no data cat: " + categoryId;
            }
            } finally {
                // Closing in the inner finally releases the cursor whether every row mapped or a
                // column failed.
                cursor.close();
            }
        } catch (Exception e) {
            String message = "Errror>>>>>>>>>>>>what" + e;
        }
        return items;
    }

    @Override
    public void deliverResult(Object data) {
        setItems((List<Destination>) data);
    }

    @Override
    public void onStartLoading() {
        if (items != null) {
            setItems(items);
        }

        // Reload on a content change or when nothing is cached; otherwise the cached list already
        // sent stands.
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

    public void setItems(List<Destination> items) {
        // A reset loader drops incoming non-null lists; otherwise the field is replaced, and
        // delivery to the callback happens only while started.
        if (isReset()) {
            if (items != null) {
                return;
            }
        }

        List<Destination> oldItems = this.items;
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
