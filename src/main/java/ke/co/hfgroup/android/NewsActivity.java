/*
 * Shows news sections either as swipeable tabs in a ViewPager or as a single HeadlinesFragment in
 * fragmentHolder, and swaps to a search-results fragment when a query is active. onCreate styles
 * the status bar, asks the AppInvite API for a pending invitation, binds the views, then either
 * runs performSearch for a system search intent or calls loadSections. The static lists categories
 * and searchCategories carry the section records that SectionPagerAdapter and the search path
 * read. searchActive, set by performSearch and cleared by loadSections, decides whether back
 * returns to the sections or closes the activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.ui.HomeCardsConfig;
import app.ui.ItemRecord;
import app.ui.NewsPageChangeListener;
import app.ui.NewsResultListener;
import app.videos.VideosFragment;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

/**
 * An activity that shows the news sections, each in its own tab, and the results of a news search.
 */
public class NewsActivity extends AppCompatActivity implements
        ActionBar.TabListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Cleared and refilled by each loadSections call; SectionPagerAdapter reads its size, labels
     * and ids on every call, so the pager always reflects the latest list. Being static, it is
     * shared by every instance of this activity.
     */
    public static ArrayList<ItemRecord> categories = new ArrayList<>();
    /**
     * Holds the single "Search Results" record; performSearch stores the current query in its
     * note.
     */
    public static ArrayList<ItemRecord> searchCategories = new ArrayList<>();

    public SearchView searchView;
    /**
     * Section ids parsed from preferences.myHeadlines, kept as strings so they can be compared
     * with String.valueOf(record.id).
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    public SlidingTabLayout tabLayout = null;
    public SectionPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * True only after performSearch ran with a non-null query; onCreateOptionsMenu hides the
     * search item while it is set.
     */
    public boolean searchActive = false;
    public RelativeLayout fragmentHolder;
    public LinearLayout mainContent;
    /**
     * Null means no search; set from the search intent extra or from each text change in the
     * SearchView.
     */
    public String searchQuery;
    public HomeCardsConfig preferences;
    public FirebaseAnalytics analytics;
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }


        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // connection failures to onConnectionFailed; the invitation result is delivered to
        // NewsResultListener.
        GoogleApiClient.Builder mBuilder =
                new GoogleApiClient.Builder(this);
        mBuilder.enableAutoManage(this, this);
        mBuilder.addApi((Api) AppInvite.API);
        GoogleApiClient service = mBuilder.build();
        AppInvite.AppInviteApi.getInvitation(service, this,false).setResultCallback(new NewsResultListener(this));

        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.news_activity);

        //FIREBASE STUFFS
        analytics = FirebaseAnalytics.getInstance(this);

        //INSTANTIATE VARIABLES
        MyApplication gApp = (MyApplication) this.getApplication();
        // Supplies myHeadlines, the comma-separated section ids that loadSections filters on.
        preferences = BankHelper.getHomeCardsConfig(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar returns this toolbar only after this call, so the order matters for
        // the next lines.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is handled like
        // back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("News");

        fragmentHolder = (RelativeLayout) findViewById(R.id.fragment_holder);
        mainContent = (LinearLayout) findViewById(R.id.main_content);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // This must come before performSearch, which writes the query into
        // searchCategories.get(0). The list is static and the record is added only once, so index 0
        // is always the first record ever added.
        if (searchCategories.isEmpty()) {
            searchCategories.add(new ItemRecord(101, 1, "Search Results", 1, 1, 1, 1, 1));
        }

        // If the intent carries no QUERY extra, searchQuery stays null and performSearch falls
        // back to loadSections.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            searchQuery = getIntent().getStringExtra(SearchManager.QUERY);
            performSearch();
        } else {
            loadSections();
        }
    }

    @TargetApi(14)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_list_menu, menu);
        MenuItem searchMenuItem;

        // Set up search item, if present.
        searchMenuItem = menu.findItem(R.id.menu_search);

        // onCreateOptionsMenu runs after onCreate, so a search started from the intent already
        // hides the item here.
        if (searchActive){
            searchMenuItem.setVisible(false);
        }
        SearchManager searchManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        }else{
            searchManager =
                    (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        }

        searchView = (SearchView) searchMenuItem.getActionView();
        // Binds this activity's searchable configuration to the widget.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {

                // Empty text is treated as no search. Example: after searching "bank", clearing
                // the box gives null, which differs from "bank", so performSearch runs with null
                // and restores the sections.
                query = TextUtils.isEmpty(query) ? null : query;
                // Don't trigger search if there's no previous search and the search widget
                // is closing.
                if (searchQuery == null && query == null) {
                    return true;
                }
                // Nor if the user submits the same search as last time
                if (searchQuery != null && searchQuery.equals(query)) {
                    return true;
                }
                // A search runs on every text change, not only on submit: typing "tax" searches
                // "t", "ta" and "tax", each saving a recent query and logging an analytics event.
                searchQuery = query;
                performSearch();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search already ran on text change; returning true marks the submit as
                // handled, so the SearchView does not fire a search intent itself.
                searchView.clearFocus();
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    // Returning true lets the item expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // When the user closes the search action, show all sections again.
                    searchQuery = null;
                    loadSections();
                    // Returning true lets the item collapse.
                    return true;
                }
            });
        }

        if (searchQuery != null) {
            // Expand the search item before filling in the text, otherwise the text field
            // stays empty. Expanding empties the box, which clears searchQuery, so the query is
            // kept aside first.
            String activeQuery = searchQuery;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                searchMenuItem.expandActionView();
            // Passing false fills the box without submitting; the resulting text change puts
            // activeQuery back into searchQuery and reruns performSearch.
            searchView.setQuery(activeQuery, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            handleBack();
            return true;
        }

        // action_search is a different id from menu_search and opens the system search UI;
        // unhandled ids return false.
        switch (item.getItemId()) {
            case R.id.action_search:
                onSearchRequested();
                return true;
            default:
                return false;
        }
    }

    /**
     * During a search, the first back press returns to the sections and only a second one finishes
     * the activity.
     */
    public final void handleBack() {
        if (searchActive) {
            searchActive = false;
            loadSections();
            String debugMessage = ">>>>>>>1>>>>>" + searchActive;
        } else {
            finish();
        }
    }
    /**
     * Rebuilds categories from myHeadlines, showing all six sections when it is empty. Two or more
     * sections go into the tabbed pager; otherwise one HeadlinesFragment fills fragmentHolder.
     */
    public final void loadSections() {

        searchActive = false;
        selectedIds.clear();

        // Ids are split on commas without trimming, so they must be written without spaces:
        // "2,1,103" selects Business, News and Videos, while "2, 1" matches only Business.
        if (!preferences.myHeadlines.equals("")) {
            for (String id : preferences.myHeadlines.split(",")) {
                selectedIds.add(id);
            }
        }

        categories.clear();
        ItemRecord itemRecord = new ItemRecord(1, 1, "News", 1, 1, 1, 1, 1);
        ItemRecord business = new ItemRecord(2, 1, "Business", 1, 1, 1, 1, 1);
        ItemRecord lifeStyle = new ItemRecord(3, 1, "Lifestyle", 1, 1, 1, 1, 1);
        ItemRecord sports = new ItemRecord(4, 1, "Sports", 1, 1, 1, 1, 1);
        ItemRecord world = new ItemRecord(5, 1, "World", 1, 1, 1, 1, 1);
        ItemRecord videos = new ItemRecord(103, 1, "Videos", 1, 1, 1, 1, 1);

        // Tab order is fixed by these checks, not by the order in myHeadlines: "103,1" gives News
        // then Videos. Unknown ids are ignored, and a repeated id adds its section once.
        if (!preferences.myHeadlines.equals("")) {
            if (selectedIds.contains(String.valueOf(business.id))) {
                categories.add(business);
            }
            if (selectedIds.contains(String.valueOf(itemRecord.id))) {
                categories.add(itemRecord);
            }
            if (selectedIds.contains(String.valueOf(lifeStyle.id))) {
                categories.add(lifeStyle);
            }
            if (selectedIds.contains(String.valueOf(sports.id))) {
                categories.add(sports);
            }
            if (selectedIds.contains(String.valueOf(world.id))) {
                categories.add(world);
            }
            if (selectedIds.contains(String.valueOf(videos.id))) {
                categories.add(videos);
            }
        } else {
            // The default list uses the same order as the filtered one.
            ItemRecord itemRecord1 = new ItemRecord(1, 1, "News", 1, 1, 1, 1, 1);
            categories.add(business);
            categories.add(itemRecord1);
            categories.add(lifeStyle);
            categories.add(sports);
            categories.add(world);
            categories.add(videos);
        }

        // With zero or one selected section (for example myHeadlines holding only an unknown id),
        // no tabs are built and a single fragment is shown instead.
        if (categories.size() > 1) {
            mainContent.setVisibility(View.VISIBLE);
            fragmentHolder.setVisibility(View.GONE);

            // A fresh adapter is set on each call so the pager reads the rebuilt categories list.
            pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
            // it's PagerAdapter set.
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);

            // Titles are set by index and match what getPageTitle returns for the same position.
            for (int i = 0; i < categories.size(); i++) {
                tabLayout.setTabTitle(i, categories.get(i).label);
            }

            // Color the indicator of the selected tab.
            Resources resources = getResources();
            tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(NewsActivity.this,R.color.tab_selected_strip_alt));

            tabLayout.setDistributeEvenly(true);
            tabLayout.setViewPager(viewPager);
            tabLayout.setOnPageChangeListener(new NewsPageChangeListener(this));

            for (int i = 0; i < pagerAdapter.getCount(); i++) {
            }

            // Enable swiping between tabs.
            UiHelper.setPagingEnabled(viewPager, true);
        } else {
            // A single section is shown without tabs.
            HeadlinesFragment fragment = HeadlinesFragment.newInstance(0, 1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace swaps out whatever the holder showed before, such as search results.
            ft.replace(R.id.fragment_holder, fragment);
            ft.commit();
            mainContent.setVisibility(View.GONE);
            fragmentHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null query means leaving search: sections are restored and the keyboard is hidden.
     * Otherwise the query is saved as a recent suggestion, written into the search record, shown
     * in fragmentHolder and logged to analytics.
     */
    public final void performSearch() {
        if (searchQuery == null) {
            searchActive = false;
            loadSections();
            // searchView is null when this runs from onCreate, because the menu has not been
            // created yet.
            if (searchView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                searchView.clearFocus();
            }
            return;
        }
        searchActive = true;

        // Record the query string in the recent queries suggestions provider.

        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.evlenor.luBankRenlelixAppHf.RenlelixSuggestionProvider", 1);
        // The authority string must match a suggestions provider declared for the app, or saving
        // the query fails.
        suggestions.saveRecentQuery(searchQuery, null);
        searchCategories.get(0).note = searchQuery;
        HeadlinesFragment fragment = HeadlinesFragment.newInstance(0, 3);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, fragment);
        fragmentTransaction.commit();
        // Hides the tabs so only the results fragment is visible.
        mainContent.setVisibility(View.GONE);
        fragmentHolder.setVisibility(View.VISIBLE);

        Bundle selectMethodParams = new Bundle();
        selectMethodParams.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchQuery);

        // Relies on analytics having been assigned in onCreate before the first performSearch call
        // there.
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, selectMethodParams);

    }

    @Override
    public void onBackPressed() {
        // The back key and the up arrow share the same logic.
        handleBack();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Keeps the pager on the same index as the selected ActionBar tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onConnectionFailed( ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        String message = "onConnectionFailed:" + connectionResult;
    }

    /**
     * Builds pages from the static categories list. Id 103 gets a VideosFragment told its own
     * position through "PLAYLISTPOSITION"; every other id gets
     * HeadlinesFragment.newInstance(position, 1).
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills the full pager width.
            return 1f;
        }

        @Override
        public Fragment getItem(int position) {
            // In the default order Videos is last, so its VideosFragment receives PLAYLISTPOSITION
            // 5.
            if (categories.get(position).id == 103) {
                Fragment fragment = new VideosFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("PLAYLISTPOSITION", position);
                fragment.setArguments(bundle);
                return fragment;
            }
            return HeadlinesFragment.newInstance(position, 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).label;
        }

        /**
         * Reads the Bundle held in Fragment's declared field mSavedFragmentState by reflection and gives it Fragment's class
         * loader before anything reads from it. This must run after super.instantiateItem, because that call
         * supplies the object being inspected. If reflection fails, the error is only logged and
         * the object is still returned, so paging keeps working.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            try {
                Field mSavedState = Fragment.class.getDeclaredField("mSavedFragmentState");
                mSavedState.setAccessible(true);
                Bundle savedState = (Bundle) mSavedState.get(object);
                if (savedState != null) {
                    savedState.setClassLoader(Fragment.class.getClassLoader());
                }
            } catch (Exception e) {
                UiHelper.logConcatException("Could not get mSavedFragmentState field: ", e);
            }
            return object;
        }
    }
}
