/*
 * Fetches one category's news from the server in the background: it builds a form of request
 * parameters, sends it through ApiClient, parses the JSON reply and maps each element of its data
 * array to a HistoryItem. The caller's ItemRecord supplies the category id, label, optional search
 * note and the last event ID seen, and its timestamp is raised to the highest ID received. Any
 * exception, from the request or the parsing, ends the load and returns the items built so far.
 * The items field caches the last list for the lifecycle callbacks.
 */
package app.loader;

import android.content.Context;

import app.ui.ApiClient;
import app.ui.HistoryItem;
import app.ui.ItemRecord;

import java.util.ArrayList;
import java.util.List;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that fetches the news items of a category from the server and returns them as a list of HistoryItem.
 */
public class NewsFeedLoader extends AsyncTaskLoader {

    /**
     * Cached result; null before the first load and after a reset, which triggers a fetch on
     * start.
     */
    public List<HistoryItem> items;

    /**
     * Read to build the request and updated in place with the new high mark after a reply with
     * status 1.
     */
    public ItemRecord query;

    public NewsFeedLoader(Context context, ItemRecord query) {
        super(context);
        this.query = query;
    }

    @Override
    public Object loadInBackground() {
        Context context= getContext();
        ItemRecord query= this.query;
        List<HistoryItem> items = new ArrayList<HistoryItem>();

        try {

            String serviceCode="FTCHNEWS";

            long lastId = 0;
            String am = String.valueOf(0);

            List<NameValuePair> wpst = new ArrayList<NameValuePair>(2);

            wpst.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
            wpst.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));
            wpst.add(new BasicNameValuePair("svc_code",serviceCode));
            wpst.add(new BasicNameValuePair("phone_id", "0"));
            wpst.add(new BasicNameValuePair("imsi", "0"));
            wpst.add(new BasicNameValuePair("msisdn", "0"));
            wpst.add(new BasicNameValuePair("pin", "0"));
            wpst.add(new BasicNameValuePair("userAcc", "0"));
            wpst.add(new BasicNameValuePair("recipientAcc", "0"));
            wpst.add(new BasicNameValuePair("amount", am));
            wpst.add(new BasicNameValuePair("dialcode", "254"));
            // release and trxk change between requests: the first comes from
            // HomeActivity.iterationTime, the second is the current time in milliseconds.
            wpst.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            wpst.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
            wpst.add(new BasicNameValuePair("reqtype", Integer.toString(query.id)));
            // Sends the mark stored by the previous successful fetch, or whatever value the caller
            // put in the record.
            wpst.add(new BasicNameValuePair("lastid", Long.toString(query.timestamp)));
            // Search is sent only for a non-empty note; a null note throws here and the load
            // returns an empty list.
            if (!query.getNote().equals("")){
                wpst.add(new BasicNameValuePair("search", query.getNote()));
            }


            String result = ApiClient.request(context, wpst).trim();

            JSONObject jsonObject = new JSONObject(result);

            // Any status other than 1 leaves the list empty and the mark unchanged.
            if (jsonObject.getInt("status")==(1)) {

                JSONArray jSONArray_ReceivedRecords = jsonObject.getJSONArray("data");

                lastId = query.timestamp;
                for (int loopArray = 0; loopArray < jSONArray_ReceivedRecords.length(); ++loopArray) {
                    JSONObject jSONObject_TempRecords = jSONArray_ReceivedRecords.getJSONObject(loopArray);
                    // Record fields are keyed by numeric strings; getLong and getString throw on a
                    // missing key, which stops the loop with earlier records kept and the mark not
                    // updated.
                    long _ID = jSONObject_TempRecords.getLong("1");
                    // The title comes from the record's label, not from the server.
                    String _Title = query.label;
                    String _Body = jSONObject_TempRecords.getString("4");
                    String _categoryName = jSONObject_TempRecords.getString("5");
                    String _categoryID = jSONObject_TempRecords.getString("6");
                    String _mediaFileURL = jSONObject_TempRecords.getString("7");
                    String _hashTag = MyApplication.stripEscapes(jSONObject_TempRecords.getString("8"));
                    String _dateUpdated = MyApplication.stripEscapes(jSONObject_TempRecords.getString("9"));
                    String _dateCreated = jSONObject_TempRecords.getString("10");
                    int _query = query.id;
                    items.add(new HistoryItem(_ID,_query,_Title,_Body,_mediaFileURL,_categoryName,_categoryID,_hashTag,_dateUpdated, _mediaFileURL,_dateCreated));

                    // With a stored mark of 100 and IDs 105, 103 and 110 the mark becomes 110; IDs
                    // below the mark leave it alone.
                    if (_ID > lastId) {
                        lastId = _ID;
                    }
                }



                // store update data to query object
                query.timestamp = lastId;
            }
        } catch (Exception e) {
            // the items read so far are returned
        }
        return items;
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
