/*
 * Shows a category's destinations in a pull-to-refresh list filled by two loaders. Category 101
 * starts DestinationLoader directly. Other categories first load stored records with
 * CategoryRecordLoader, then start DestinationLoader unless a non-empty fresh load has already
 * finished. Every result is merged without duplicates into the events list that backs
 * HeadlineCardAdapter. Non-empty fresh results go to SaveEventsTask, which outside category 101
 * inserts or updates each record in DestinationsProvider off the UI thread.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.loader.CategoryRecordLoader;
import app.loader.DestinationLoader;
import app.log.UiHelper;
import app.provider.DestinationsProvider;
import app.list.HeadlineHost;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MortgageTabbedActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class NewsEventsFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener {
    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Loader ids. Id 1 drives DestinationLoader and the refresh spinner, and id 2 drives
     * CategoryRecordLoader; onCreateLoader and onLoadFinished tell them apart by these values.
     */
    public int newsLoaderId = 1;
    public int eventsLoaderId = 2;
    public HeadlineHost scrollListener;
    public MyApplication app;
    public HeadlineCardAdapter adapter;
    /**
     * Set once a non-empty DestinationLoader result arrives; it stops the stored-records path from
     * starting that loader again.
     */
    public boolean loaded = false;
    public int categoryId;

    /**
     * Shared with the adapter. Merges and background updates synchronize on this list because
     * SaveEventsTask edits its items off the UI thread.
     */
    public ArrayList<Destination> events = new ArrayList<Destination>();

    /**
     * Passes the category in the arguments under CATEGORYID so it survives fragment re-creation;
     * onActivityCreated reads it back.
     */
    public static NewsEventsFragment newInstance(int categoryId) {
        NewsEventsFragment newsEventsFragment = new NewsEventsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORYID", categoryId);
        newsEventsFragment.setArguments(bundle);

        return newsEventsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        int imageWidth = resources.getInteger(R.integer.down_sample_image_width_news_slider);

        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");

        Typeface robotoLight = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.news_event_list, container, false);

        listView = (ListView) viewGroup.findViewById(android.R.id.list);
        swipeRefresh = (SwipeRefreshLayout) viewGroup.findViewById(R.id.list_swipe);

        return viewGroup;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        scrollListener = new HeadlineHost();
        // Needs swipeRefresh and listView, which onCreateView assigns first.
        swipeRefresh.setColorScheme(R.color.swipe_1,
                R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
        swipeRefresh.setOnRefreshListener(this);

        // Arguments must have been set, as newInstance does, or this throws.
        categoryId = getArguments().getInt("CATEGORYID");

        ItemRecord itemRecord = new ItemRecord(1, 1, "News", 1, 1, 1, 1, 1);

        adapter = new HeadlineCardAdapter(getActivity(), scrollListener, events, R.layout.headline_layout_3);

        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        // A transparent divider with a height taken from resources spaces the cards apart.
        listView.setDivider(getResources().getDrawable(android.R.color.transparent));

        listView.setDividerHeight(getResources().getInteger(R.integer.events_list_view_divider));

        // The progress bar shows until a loader delivers items.
        showList(false);

        // Emptied before the loaders refill it.
        events.clear();

        // Category 101 skips the stored-records step.
        if (categoryId == 101) {
            LoaderManager.getInstance(this).initLoader(newsLoaderId, null, this);
        } else {
            LoaderManager.getInstance(this).initLoader(eventsLoaderId, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the application again if app is still unset.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts DestinationLoader for any category and discards the running one; its results
        // merge into the list already shown.
        LoaderManager.getInstance(this).restartLoader(newsLoaderId, null, this);
    }

    @Override
    public void onLoadFinished(Loader l, Object data) {
        // The local list shadows the events field that backs the adapter.
        List<Destination> events = (List<Destination>) data;

        if (l.getId() == newsLoaderId) {
            // A DestinationLoader result always stops the spinner. Only a non-empty result is
            // merged, shown, marks loaded and is saved.
            swipeRefresh.setRefreshing(false);

            if (events.size() > 0) {

                addEvents(events);

                if (isResumed()) {
                    showList(true);
                } else {
                    showList(true);
                }

                loaded = true;

                NewsEventsFragment.SaveEventsTask saveTask = new SaveEventsTask(events);
                saveTask.execute();
            }
        } else {
            // Stored records, if any, are shown right away while the fresh load runs.
            if (events.size() > 0) {
                addEvents(events);

                if (isResumed()) {
                    showList(true);
                } else {
                    showList(true);
                }
            }

            // Cached records shown; load fresh ones unless already done
            if (!loaded) {
                // initLoader reuses an existing loader with this id instead of restarting it.
                LoaderManager.getInstance(this).initLoader(newsLoaderId, null, this);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader l) {
        // Adds nothing and only refreshes the adapter, so the current items stay.
        addEvents(null);
    }

    /**
     * Merges by contains, which relies on Destination's equals; e.g. a list [a, b] merged with [b,
     * c] gives [a, b, c]. A null argument merges nothing.
     */
    public void addEvents(List<Destination> destinations) {
        if (destinations != null) {
            synchronized (events) {
                for (Destination destination : destinations) {
                    if (!events.contains(destination)) {
                        events.add(destination);
                    }
                }
            }
        }

        // Runs on every call, including a null argument, so the adapter always redraws.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Loader<List<Destination>> onCreateLoader(int arg0, Bundle arg1) {
        String category = MortgageTabbedActivity.selectedCategory;

        if (arg0 == eventsLoaderId) {
            return new CategoryRecordLoader(getActivity(), categoryId);
        } else {
            // The spinner is turned on here and turned off in onLoadFinished for this id.
            swipeRefresh.setRefreshing(true);

            if (category == null) {
                category = "";
            }

            return new DestinationLoader(getActivity(), categoryId, HomeActivity.defaultLatitude,
                    HomeActivity.defaultLongitude, category);
        }
    }

    /**
     * Holds one delivered list and saves each item on a background thread; category 101 saves
     * nothing.
     */
    public class SaveEventsTask extends AsyncTask {
        public List<Destination> events = new ArrayList<Destination>();

        public SaveEventsTask(List<Destination> events) {
            this.events = events;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (categoryId != 101) {
                for (Destination destination : events) {
                    saveEvent(destination);
                }
            }
            return null;
        }
    }

    /**
     * Upserts one destination. It queries by categoryID and eventID, inserts when no row matches,
     * and otherwise updates the row and copies the new fields onto the equal item already in
     * events.
     */
    public void saveEvent(Destination destination) {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            String where = "categoryID" + "=" + destination.categoryId
                    + " and "
                    + "eventID" + " = " + destination.id;

            ContentValues values = new ContentValues();
            values.put("eventID", destination.id);
            values.put("categoryID", categoryId);
            values.put("title", destination.title);
            values.put("location", destination.location);
            values.put("description", destination.description);
            values.put("latitude", destination.latitude);
            values.put("longitude", destination.longitude);
            values.put("email", destination.email);
            values.put("phoneNumber", destination.phoneNumber);
            values.put("imageFileName", destination.imageFileName);
            // images is stored as its String.valueOf text.
            values.put("images", String.valueOf(destination.images));
            values.put("price", destination.price);
            values.put("currency", destination.currency);
            values.put("link", destination.link);

            Cursor c = cr.query(DestinationsProvider.CONTENT_URI, null, where, null, null);
            try {

            if (c.getCount() == 0) {
                cr.insert(DestinationsProvider.CONTENT_URI, values);
            } else {
                cr.update(DestinationsProvider.CONTENT_URI, values, where, null);
                // Locked because the UI thread merges into the same list. If indexOf finds no
                // equal item, get throws and the outer catch logs it.
                synchronized (events) {
                Destination event = events
                        .get(events.indexOf(destination));

                event.title = destination.title;
                event.location = destination.location;
                event.description = destination.description;
                event.latitude = destination.latitude;
                event.longitude = destination.longitude;
                event.email = destination.email;

                event.phoneNumber = destination.phoneNumber;
                event.imageFileName = destination.imageFileName;
                event.images = destination.images;
                event.price = Double.parseDouble(String
                        .valueOf(destination.price));
                event.currency = destination.currency;
                event.link = destination.link;
                }
            }
            } finally {
                // Closes the cursor whether the insert or update succeeds or fails.
                c.close();
            }
        } catch (Exception e) {
            // A failure for one item is logged, and the save loop moves on to the next item.
            UiHelper.logConcatException(">>>>>>>>>>6", e);
        }
    }

    /**
     * Swaps visibility between list and progress bar; errors, such as a view that does not exist
     * yet, are swallowed.
     */
    public void showList(boolean showList) {
        try {
            ProgressBar progress = (ProgressBar) getView()
                    .findViewById(R.id.progressBar);
            if (showList) {
                listView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }

    }
}
