/*
 * Shows a stocks screen that hosts a StocksFragment and filters it from the action-bar search.
 * onCreate tints the status bar, asks the App Invite API for a pending invitation and hands the
 * result to a StocksCallback built with this activity, sets up a toolbar titled "Stocks", and then
 * calls showFragment. searchQuery is the shared search state: an ACTION_SEARCH launch stores it,
 * and the SearchView listener updates it and passes each changed value to the current fragment's
 * filterStocks. Collapsing the search view clears the query and replaces the fragment with a
 * fresh, unfiltered one.
 */
package ke.co.hfgroup.android;

import androidx.core.view.MenuItemCompat;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.appinvite.AppInvite;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.ui.StocksCallback;
import app.ui.StocksFragment;

import java.util.ArrayList;

public class StocksActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    public ActionBar actionBar;
    /**
     * The fragment most recently built by showFragment, and the target of every filterStocks call.
     * It is null until showFragment first runs.
     */
    public StocksFragment fragment;

    /**
     * The active filter text, or null when no search is active. Empty text from the search view is
     * stored as null, so "no search" has only one form.
     */
    public String searchQuery;
    /**
     * When true, onCreateOptionsMenu hides the search item.
     */
    public boolean searchMenuHidden = false;

    public static boolean needsRefresh;
    public static boolean showHeader = true;

    public StocksActivity() {
        new ArrayList<>();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        String message = "onConnectionFailed:" + result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on, and the color shows only while the
        // window draws the system bar backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        //Build Google API Client
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(AppInvite.API)
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed. Passing false asks only for the invitation
        // result, without launching any deep link, and that result is handed to a StocksCallback.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, false)
                .setResultCallback(new StocksCallback(this));

        // The layout must be in place before the toolbar and its title view can be found.
        setContentView(R.layout.transactions_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(typeface);
        titleText.setText("Stocks");
        // getSupportActionBar is read after this call, so it returns the action bar backed by this
        // toolbar.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // On a search launch the query is stored, and the fresh fragment applies it once its
        // stocks are loaded. Any other launch builds a fresh fragment.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = getIntent().getStringExtra(SearchManager.QUERY);

            if (fragment != null) {
                fragment.filterStocks(searchQuery);
            }
            showFragment();
        } else {
            showFragment();
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.contact_list_menu, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        if (searchMenuHidden) {
            searchMenuItem.setVisible(false);
        }

        /*** Setup the search menu action item ***/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView)searchMenuItem.getActionView();

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String text) {

                    // Normalizes an empty box to null. For example, clearing the box while
                    // searchQuery is already null returns early below, without filtering.
                    if (TextUtils.isEmpty(text)) {
                        text = null;
                    }

                    if (searchQuery == null && text == null) {
                        // Don't care
                        return true;
                    }

                    // Text equal to the current query does not filter again. For example, "abc"
                    // followed by "abc" filters only once.
                    if (searchQuery != null && searchQuery.equals(text)) {
                        return true;
                    }

                    searchQuery = text;

                    // Before the first showFragment call there is no fragment, so the query is
                    // only stored.
                    if (fragment != null) {
                        fragment.filterStocks(searchQuery);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true stops the SearchView from firing its own search intent.
                    // Filtering already follows every text change.
                    return true;
                }
            };

            searchView.setOnQueryTextListener(onQueryTextListener);

            /*** Setup the search menu action collapsing ***/
            MenuItemCompat.OnActionExpandListener onActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Clearing the query before showFragment means the new fragment is built with
                    // no filter applied.
                    searchQuery = null;
                    showFragment();
                    // Returning true lets the collapse go ahead. Returning true on expand below
                    // does the same for expanding.
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            };
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, onActionExpandListener);

            // Keep the search view expanded if a search is active
            if (searchQuery != null) {
                // After the menu is rebuilt, this reopens the search view with the active query.
                // Passing false fills the box without firing a submit. Expanding empties the box,
                // which clears searchQuery, so the query is kept aside first.
                String activeQuery = searchQuery;
                searchMenuItem.expandActionView();
                searchView.setQuery(activeQuery, false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. action_search opens the system search through
        // onSearchRequested. Any other item returns false without reaching the base class.
        switch(item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_search:
                onSearchRequested();
                return true;
        }

        return false;
    }

    /**
     * Shows the {@link StocksFragment} as the main UI component
     */
    public final void showFragment() {

        // Set up the fragment
        StocksFragment stocksFragment = new StocksFragment();

        // The fragment is given an empty arguments bundle.
        stocksFragment.setArguments(new Bundle());
        // The field is set before the transaction, so filter calls made from now on go to the new
        // fragment, even before it is attached.
        fragment = stocksFragment;

        // Set the fragment in place
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, fragment);
        // commit is asynchronous, so the new fragment replaces the old one in fragment_holder on a
        // later pass of the main thread.
        fragmentTransaction.commit();
    }
}
