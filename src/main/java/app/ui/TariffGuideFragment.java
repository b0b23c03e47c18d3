/*
 * Shows the tariff guide as a pull-to-refresh list of service and charge pairs, fetched for the
 * session's country and the tariff type set on TariffDetailsActivity. onCreateView finds the list
 * and the swipe layout, and onActivityCreated wires the adapter to the tariffs list. Each load
 * runs on AsyncTask's thread pool. onPreExecute empties the list and shows the spinner, and
 * doInBackground parses the reply into a private list. onPostExecute swaps that list into tariffs
 * on success, or shows the status message as a toast.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TariffDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the swipe layout's refresh listener; onRefresh() and onActivityCreated(Bundle) both start a load that
 * clears tariffs and refills it from the server.
 */
public class TariffGuideFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    public SharedPreferences prefs;

    public ListView listView;
    public TariffAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Shared with the adapter, so it is changed only on the main thread and followed by
     * notifyDataSetChanged; the task fills its own list off-thread for that reason.
     */
    public ArrayList<RecordItem> tariffs = new ArrayList<>();
    /**
     * Set in onActivityCreated and again in onResume if still null; doInBackground reads the
     * session from it.
     */
    public MyApplication app;

    /**
     * Static accessor that the task's onPostExecute uses to reach the swipe layout.
     */
    public static SwipeRefreshLayout getRefreshLayout(TariffGuideFragment fragment) {
        return fragment.refreshLayout;
    }

    public TariffGuideFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface mTypeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mTypeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onRefresh() {
        // A new task is created each time, since an AsyncTask instance can be executed only once.
        TariffLoadTask tariffLoadTask = new TariffLoadTask();
        int sdkInt = Build.VERSION.SDK_INT;
        // The thread pool lets loads overlap, so a swipe during a running load starts a second
        // one; each clears and refills tariffs in turn.
        tariffLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the application only while app is still null; otherwise the value set in
        // onActivityCreated stays.
        if (this.app == null) {
            this.app = ((MyApplication) getActivity().getApplication());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.tariff_details, container, false);
        // android.R.id.list is the platform list id, so the layout's ListView must use it or
        // listView stays null.
        this.listView = view.findViewById(android.R.id.list);
        this.refreshLayout = view.findViewById(R.id.list_swipe);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshLayout and listView are assigned in onCreateView, which must have run
        // first or these calls throw.
        this.refreshLayout.setColorSchemeResources(R.color.swipe_1, R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
        this.refreshLayout.setOnRefreshListener(this);
        // Set before the adapter and the first load, both of which need it.
        this.app = (MyApplication) this.getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The adapter gets the tariffs list itself, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = new TariffAdapter(getActivity(), this.app, tariffs);
        this.listView.setAdapter(adapter);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's action bar height and uses it as the refresh spinner's end offset,
        // so the spinner settles below the action bar.
        this.getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        this.refreshLayout.setProgressViewOffset(false, 0, this.getResources().getDimensionPixelSize(typedValue.resourceId) );
        TariffLoadTask tariffLoadTask = new TariffLoadTask();
        int sdkInt = Build.VERSION.SDK_INT;
        tariffLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each instance runs once. statusCode starts at 0, so a load that fails before STATUS is read
     * counts as a failure.
     */
    public class TariffLoadTask extends AsyncTask<String, String, Boolean> {
        public int statusCode;
        public String statusMessage;
        /**
         * Filled on the background thread and copied into tariffs only in onPostExecute, so the
         * adapter's list is not touched off the main thread.
         */
        private final ArrayList<RecordItem> loaded = new ArrayList<>();

        public TariffLoadTask() {
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work, so the list empties and the
            // spinner shows at once.
            refreshLayout.setRefreshing(true);
            tariffs.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public Boolean doInBackground(String... arg0) {
            try {

                FragmentActivity activity = TariffGuideFragment.this.getActivity();
                MyApplication myApplication = TariffGuideFragment.this.app;
                String userId = TariffGuideFragment.this.app.getSession().phoneNumber;
                // The request carries the session's country code, the static tariff type from
                // TariffDetailsActivity, and an empty string as the last argument.
                JSONObject response = ServiceRequests.fetchTariffs(activity, TariffGuideFragment.this.app.getSession().countryCode, TariffDetailsActivity.tariffType, "");
                statusCode = response.getInt("STATUS");
                statusMessage = response.getString("STATUS_MESSAGE");
                // Only STATUS 1 is parsed; any other value leaves loaded empty, and its
                // STATUS_MESSAGE becomes the toast text.
                if (statusCode == 1) {
                    JSONArray data = response.getJSONArray("DATA");
                    // Inserting at the front while walking backwards keeps the server's order
                    for (int i = data.length() - 1; i >= 0; i--) {
                        JSONObject entry = data.getJSONObject(i);
                        // getString throws JSONException when an entry lacks service or charge,
                        // which aborts the whole parse and marks the load failed.
                        String service = entry.getString("service");
                        String charge = entry.getString("charge");
                        RecordItem tariffItem = new RecordItem(service, charge);
                        // Example: DATA [A, B, C] is walked C, B, A, and each item goes to the
                        // front, giving [C], then [B, C], then [A, B, C].
                        loaded.add(0, tariffItem);
                    }
                }
            } catch (JSONException e) {
                // Every failure replaces the message with one generic text; a JSON error resets
                // statusCode to 0, otherwise it keeps its earlier value, 0 if STATUS was never read.
                statusCode = 0;
                statusMessage = "An error occurred while fetching tariff guide";
            } catch (IOException e) {
                statusMessage = "An error occurred while fetching tariff guide";
            } catch (Exception e) {
                statusMessage = "An error occurred while fetching tariff guide";
            }
            // The result is always null; onPostExecute decides by statusCode, not by this value.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Any exception thrown while updating the UI is caught and ignored, so the task ends
            // quietly.
            try {
                // The spinner stops whether the load succeeded or failed.
                TariffGuideFragment.getRefreshLayout(TariffGuideFragment.this).setRefreshing(false);
                if (statusCode == 1) {
                    // Clearing again before addAll drops anything added to tariffs since
                    // onPreExecute, so the list holds exactly this load's rows.
                    tariffs.clear();
                    tariffs.addAll(loaded);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list stays empty, since onPreExecute already cleared it.
                    Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }
    }
}
