/*
 * Shows a swipe-to-refresh list of properties loaded from a remote service. Once the views exist,
 * onActivityCreated builds the shared number format, posts a RefreshRunnable and registers a
 * RefreshListener on the refresh layout. LoadPropertiesTask first clears the shared properties
 * list and then parses the response off the main thread into its own list. Back on the main thread
 * it copies those results in, stops the spinner and rebuilds the adapter through refreshList.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesFragment extends Fragment {
    public MyApplication                app;

    public ListView                     listView;
    public PropertyListAdapter adapter;
    public SwipeRefreshLayout           refreshLayout;
    public DecimalFormat                numberFormat;

    /**
     * The list the adapter shows; only main-thread callbacks change it, and getProperties returns
     * this same object rather than a copy.
     */
    public ArrayList<Property>          properties              =new ArrayList<>();

    public static ArrayList             getProperties(PropertiesFragment f)
    {
        return f.properties;
    }

    public final void refreshList()
    {
        // Each call builds a new adapter over the same list and number format, so numberFormat
        // must be set before the first call.
        adapter=new PropertyListAdapter(getActivity(), properties, numberFormat);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.properties_fragment, container, false);

        refreshLayout =                 (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.client_default_color),
                getResources().getColor(R.color.theme_color_2));
        listView =                      (ListView) v.findViewById(R.id.listView);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        // A US format with ',' grouping, which renders 1234567.5 as 1,234,567.5; the separator is
        // also set explicitly.
        numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        numberFormat.setDecimalFormatSymbols(symbols);

        try {
            // post runs the RefreshRunnable later on the main thread, after this method has
            // returned.
            refreshLayout.post(new RefreshRunnable(this));
            refreshLayout.setOnRefreshListener(new RefreshListener(this));
        } catch (Exception exception) {

        }
    }

    public class LoadPropertiesTask extends AsyncTask<String, String, Boolean> {
        /**
         * Results are gathered here rather than in properties, so the background thread never
         * touches the list the adapter is reading.
         */
        private final ArrayList<Property> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            // Clearing and notifying empties the visible list while loading; the adapter can still
            // be null if no load has finished yet.
            properties.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public Boolean doInBackground(String... params) {
            // The request is sent with coordinates 0.0, 0.0 and an empty property type.
            double latitude = 0.0;
            double longitude = 0.0;
            String propType = "";

            try
            {
                JSONObject results = ServiceRequests.fetchProperties(getActivity(), app, latitude, longitude, propType);

                int status =    results.getInt("status");
                // Only a status of 1 yields data; any other status leaves loaded empty, and the
                // list ends up empty.
                if (status ==   1)
                {
                    JSONArray data = results.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each entry needs all fourteen keys; an entry missing one throws
                        // JSONException and is skipped on its own, so the others still load.
                        try
                        {
                            JSONObject propObject = data.getJSONObject(i);
                            String id = propObject.getString("id");
                            String propCategory = propObject.getString("cat");
                            String name = propObject.getString("name");
                            String description = propObject.getString("desc");
                            String phone = propObject.getString("phone");
                            String email = propObject.getString("email");
                            String price = propObject.getString("price");
                            String link = propObject.getString("link");
                            String image = propObject.getString("img");
                            String loc = propObject.getString("loc");
                            String imgurl = propObject.getString("imgurl");
                            String currencyCode = propObject.getString("cur");
                            String lat = propObject.getString("lat");
                            String lng = propObject.getString("lng");

                            Property property = new Property(id, propCategory, name, description, phone, email, price, link, image, loc, imgurl, currencyCode, lat, lng);
                            loaded.add(property);
                        } catch (JSONException e) {

                        }
                    }
                }
            } catch (Exception e) {
                // A failure of the whole request or response is logged, and onPostExecute still
                // runs with whatever was gathered.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean pass) {
            try
            {
                // Runs on the main thread: the loaded items are added, the spinner stops and a
                // fresh adapter is set; any exception here is swallowed.
                properties.addAll(loaded);
                refreshLayout.setRefreshing(false);
                refreshList();
            }

            catch(Exception e)
            {

            }
        }
    }
}
