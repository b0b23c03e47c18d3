package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.ListFragment;

public class AlertsFragment extends ListFragment {
    public RelativeLayout noAlertsView;
    public HeadlineAdapter adapter;
    public MyApplication app;
    public SharedPreferences prefs;
    public ArrayList<KeyedRecord> alerts = new ArrayList<KeyedRecord>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.alerts_fragment, container, false);

        noAlertsView = (RelativeLayout) v.findViewById(R.id.no_alerts);


        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

    }

    @Override
    public void onResume()

    {
        super.onResume();


        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        // prefs is assigned in onActivityCreated, which must run before this call; otherwise
        // loadSavedEvents throws on a null prefs.
        alerts = loadSavedEvents();
        adapter = new HeadlineAdapter(getActivity(), app, new ArrayList<KeyedRecord>());
        adapter.addHeadlines(alerts);
        setListAdapter(adapter);
        noAlertsView.setVisibility(alerts.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between the list and the progress bar.
     *
     * @param state {@code true} to show the list, {@code false} to show the progress bar.
     */
    public final void setLoading(boolean state) {
        // Every exception is swallowed, so a missing progress bar makes this a silent no-op. When
        // state is true, the list view has already been made visible by that point.
        try {


            ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progressBar);
            if (state) {
                getListView().setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            } else {
                getListView().setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns an empty list when nothing is stored, the stored text is blank, or parsing fails. A
     * parse failure is only printed.
     */
    public final ArrayList<KeyedRecord> loadSavedEvents() {
        ArrayList<KeyedRecord> headlines = new ArrayList<KeyedRecord>();

        String savedEvent = prefs.getString("PS_ALERT_EVENTS_JSON", "");
        UiHelper.logConcat(">>>>>>>>ARRAY>>>>persisted events: ", savedEvent);


        try {
            if (!savedEvent.trim().equals("")) {
                Type listType = new TypeToken<ArrayList<KeyedRecord>>() {}.getType();
                headlines = new Gson().fromJson(savedEvent, listType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int savedCount = headlines.size();
        UiHelper.newBuilder(">>>>>>>>ARRAY>>>>fetched persisted videos- size: ").append(savedCount).toString();


        return headlines;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (MyApplication) getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();


        adapter = new HeadlineAdapter(getActivity(), app, alerts);
        getListView().setScrollingCacheEnabled(false);
        setListAdapter(adapter);

        // The progress bar shows while saved alerts load, and the list replaces it afterwards.
        setLoading(false);

        alerts.clear();
        // The field now points to the loaded list; its rows reach the adapter through
        // addHeadlines.
        alerts = loadSavedEvents();
        adapter.addHeadlines(alerts);
        setLoading(true);
        // Here the empty view is only made visible; onResume hides it again once alerts exist.
        if (alerts.size() == 0) {
            noAlertsView.setVisibility(View.VISIBLE);
        }


    }

}
