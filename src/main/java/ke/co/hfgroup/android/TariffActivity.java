/*
 * Shows a tariff guide as a scroll view of category links and a list view of search results, with
 * only one of the two visible at a time. Each link has its own click listener built with this
 * activity. Search text comes from an ACTION_SEARCH launch or from the action-bar SearchView.
 * performSearch returns to the links when the query is null, and otherwise saves the query as a
 * recent suggestion and runs FetchTariffTask. That task calls ServiceRequests.fetchTariffs in the
 * background and, on the UI thread, copies the rows into tariffItems and shows the list.
 * openTariffDetails passes the chosen service and title to TariffDetailsActivity through its
 * static fields and then starts it.
 */
package ke.co.hfgroup.android;

import androidx.core.view.MenuItemCompat;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.ui.RecordItem;
import app.ui.LoansTariffClickListener;
import app.ui.TariffClickListener3;
import app.ui.TariffBankingListener2;
import app.ui.MkClickListener;
import app.ui.TariffBankingListener;
import app.ui.TariffClickListener;
import app.ui.OpenTariffClickListener;
import app.ui.TariffOpenListener;
import app.ui.TariffClickListener2;
import app.ui.StandingOrdersClickListener;
import app.ui.TariffAtmClickListener;
import app.ui.ServiceRequests;
import app.ui.TariffAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TariffActivity extends AppCompatActivity {

    /**
     * The application object, whose session supplies the country code for the background tariff
     * request.
     */
    public MyApplication app;

    public ScrollView scrollView;
    public ListView listView;

    public Typeface mediumTypeface;

    public TextView mobileBankingLink;
    public TextView mkLink;
    public TextView internetBankingLink;
    public TextView currentAccountsLink;
    public TextView transactionalAccountsLink;
    public TextView savingAccountsLink;
    public TextView foreignCurrencyLink;
    public TextView standingOrdersLink;
    public TextView atmsLink;
    public TextView loansLink;
    public TextView otherServicesLink;

    public ActionBar actionBar;

    /**
     * The current search text, or null when no search is active. Empty text from the search view
     * is stored as null.
     */
    public String searchQuery;
    /**
     * Null until onCreateOptionsMenu runs. performSearch checks for null before hiding the
     * keyboard.
     */
    public SearchView searchView;

    /**
     * Set true when a search with a non-null query starts, and set false when performSearch gets a
     * null query. While it is true, a rebuilt menu hides the search item.
     */
    public boolean searchActive = false;

    /**
     * The rows the adapter shows. onPostExecute replaces its whole contents after a successful
     * fetch.
     */
    public ArrayList<RecordItem> tariffItems = new ArrayList<RecordItem>();
    public TariffAdapter adapter;

    /**
     * A static entry point that opens the details screen for the given service and title on the
     * given activity.
     */
    public static void launchTariffDetails(TariffActivity activity, int service, String title) {
        activity.openTariffDetails(service, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        // The medium weight is used for the category links and the light weight for the toolbar
        // title.
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        setContentView(R.layout.tariff_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(typeface);
        titleText.setText("Tariff Guide");
        setSupportActionBar(toolbar);

        app = (MyApplication) getApplication();

        scrollView = findViewById(R.id.scroll_view);
        listView = findViewById(android.R.id.list);

        mobileBankingLink = findViewById(R.id.link_mobile_banking);
        mkLink = findViewById(R.id.link_mk);
        internetBankingLink = findViewById(R.id.link_internet_banking);
        currentAccountsLink = findViewById(R.id.link_current_accounts);
        transactionalAccountsLink = findViewById(R.id.link_transactional_accs);
        savingAccountsLink = findViewById(R.id.link_saving_accs);
        foreignCurrencyLink = findViewById(R.id.link_foreign_currency_accs);
        standingOrdersLink = findViewById(R.id.link_standing_orders);
        atmsLink = findViewById(R.id.link_atms);
        loansLink = findViewById(R.id.link_loans);
        otherServicesLink = findViewById(R.id.link_other_services);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mobileBankingLink.setOnClickListener(new TariffBankingListener2(this));
        mkLink.setOnClickListener(new MkClickListener(this));
        internetBankingLink.setOnClickListener(new TariffBankingListener(this));
        currentAccountsLink.setOnClickListener(new TariffClickListener(this));
        transactionalAccountsLink.setOnClickListener(new OpenTariffClickListener(this));
        savingAccountsLink.setOnClickListener(new TariffOpenListener(this));
        foreignCurrencyLink.setOnClickListener(new TariffClickListener2(this));
        standingOrdersLink.setOnClickListener(new StandingOrdersClickListener(this));
        atmsLink.setOnClickListener(new TariffAtmClickListener(this));
        loansLink.setOnClickListener(new LoansTariffClickListener(this));
        otherServicesLink.setOnClickListener(new TariffClickListener3(this));

        // The adapter is given tariffItems. onPostExecute refills that list and then calls
        // notifyDataSetChanged to redraw it.
        adapter = new TariffAdapter(this, app, tariffItems);
        listView.setAdapter(adapter);

        mobileBankingLink.setTypeface(mediumTypeface);
        mkLink.setTypeface(mediumTypeface);
        internetBankingLink.setTypeface(mediumTypeface);
        currentAccountsLink.setTypeface(mediumTypeface);
        transactionalAccountsLink.setTypeface(mediumTypeface);
        savingAccountsLink.setTypeface(mediumTypeface);
        foreignCurrencyLink.setTypeface(mediumTypeface);
        standingOrdersLink.setTypeface(mediumTypeface);
        atmsLink.setTypeface(mediumTypeface);
        loansLink.setTypeface(mediumTypeface);
        otherServicesLink.setTypeface(mediumTypeface);

        Intent intent = getIntent();
        // A search launch starts the search immediately. A launch without a query extra leaves
        // searchQuery null, so performSearch falls back to the links.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            performSearch();
        } else {
            showScrollView();
        }
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.contact_list_menu, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        // While a search is active the search item is hidden when the menu is rebuilt.
        if (searchActive) {
            searchMenuItem.setVisible(false);
        }

        /*** Setup the search menu action item ***/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) searchMenuItem.getActionView();

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String text) {

                    // Normalizes empty text to null. For example, clearing the box while
                    // searchQuery is already null returns early below, with no fetch.
                    if (TextUtils.isEmpty(text)) {
                        text = null;
                    }

                    if (searchQuery == null && text == null) {
                        // Don't care
                        return true;
                    }

                    // Text equal to the current query does not trigger another fetch.
                    if (searchQuery != null && searchQuery.equals(text)) {
                        return true;
                    }

                    searchQuery = text;

                    // Every changed value runs performSearch, so each edit starts a new fetch, or
                    // returns to the links when the box is cleared.
                    performSearch();

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only drops focus, which hides the keyboard. Returning true stops
                    // the SearchView from firing its own search intent.
                    searchView.clearFocus();
                    return true;
                }
            };

            searchView.setOnQueryTextListener(onQueryTextListener);

            /*** Setup the search menu action collapsing ***/
            MenuItemCompat.OnActionExpandListener onActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing clears the query and shows the links. It does not reset
                    // searchActive.
                    searchQuery = null;
                    showScrollView();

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
                // Passing false fills the box without submitting. Expanding empties the box,
                // which clears searchQuery, so the query is kept aside first.
                String activeQuery = searchQuery;
                searchMenuItem.expandActionView();
                searchView.setQuery(activeQuery, false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_search:
                onSearchRequested();
                return true;
        }

        // Items other than home and action_search go to the base class.
        return super.onOptionsItemSelected(item);
    }

    public final void performSearch() {
        // A null query ends search mode. For example, clearing the box sets searchQuery to null,
        // and this branch resets searchActive, shows the links and hides the keyboard.
        if (searchQuery == null) {
            searchActive = false;

            showScrollView();

            if (searchView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the search view's window token, which is why
                // searchView must be non-null here.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                searchView.clearFocus();
            }

            return;
        }

        searchActive = true;

        // The mode argument must match the mode set in the suggestion provider named by this
        // authority.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.evlenor.luBankRenlelixAppHf.RenlelixSuggestionProvider", 1);

        // Save the search query in the recent searches
        suggestions.saveRecentQuery(searchQuery, null);

        FetchTariffTask task = new FetchTariffTask();
        // The String[] is passed as the varargs array itself, so doInBackground can cast params
        // back to String[] and read the query at index 0.
        task.execute(new String[]{searchQuery});
    }

    public final void showScrollView() {
        scrollView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public static void showDefaultView(TariffActivity activity) {
        activity.showScrollView();
    }

    public final void openTariffDetails(int service, String title) {
        TariffDetailsActivity.tariffType = service;
        TariffDetailsActivity.tariffTitle = title;

        Intent intent = new Intent(this, TariffDetailsActivity.class);
        startActivity(intent);
    }

    public class FetchTariffTask extends AsyncTask {

        /**
         * 1 means success, and onPostExecute shows results only for that value. It stays 0 if the
         * request throws before the status is read.
         */
        public int status;
        public String statusMessage;

        /**
         * Filled on the background thread and copied into tariffItems on the UI thread, so the
         * adapter's list is never touched off the main thread.
         */
        public ArrayList<RecordItem> items = new ArrayList<RecordItem>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            items.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {

            String query = ((String[]) params)[0];
            try {

                MyApplication application = app;
                String phoneNumber = application.getSession().phoneNumber;

                // The tariff type is the static value on TariffDetailsActivity, the one
                // openTariffDetails last set, together with the session's country code and the
                // query.
                JSONObject jsonObject = ServiceRequests.fetchTariffs(TariffActivity.this, application.getSession().countryCode,
                        TariffDetailsActivity.tariffType, query);

                // getInt and getString throw JSONException when a key is missing, which sends
                // control to the JSON handler below.
                status = jsonObject.getInt("STATUS");
                statusMessage = jsonObject.getString("STATUS_MESSAGE");

                if (status == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                    // Walking DATA backwards and inserting each row at index 0 keeps the server
                    // order. For example, with [a,b,c], i=2 gives [c], i=1 gives [b,c], and i=0
                    // gives [a,b,c].
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        JSONObject json = jsonArray.getJSONObject(i);

                        // A row without "service" or "charge" throws and abandons the whole parse.
                        String service = json.getString("service");
                        String charge = json.getString("charge");

                        RecordItem item = new RecordItem(service, charge);

                        items.add(0, item);
                    }
                }
            } catch (JSONException e) {
                // Any failure sets the same message. A JSON failure also resets status to 0, so
                // the message is shown and partly parsed items are not shown as results.
                status = 0;
                statusMessage = "An error occurred while fetching tariff guide";
            } catch (IOException e) {
                statusMessage = "An error occurred while fetching tariff guide";
            } catch (Exception e) {
                statusMessage = "An error occurred while fetching tariff guide";
            }

            // The result travels through the task's fields, not the return value, so onPostExecute
            // ignores its argument.
            return null;
        }

        @Override
        public void onPostExecute(Object isSuccess) {

            try {

                String msg = "APP  INFO SIZE>>>>>>>>>>>>>>>>>>>>>>>>>>" + tariffItems.size();

                // On success the new results replace the list and the list view is shown.
                // Otherwise the links come back and the message appears as a toast.
                // If search mode was left while the task ran, the result is dropped.
                if (searchQuery == null) {
                    return;
                }
                if (status == 1) {
                    tariffItems.clear();
                    tariffItems.addAll(items);
                    adapter.notifyDataSetChanged();

                    listView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);

                } else {
                    // On failure the links replace any earlier results, and the server message or
                    // the fixed error text appears as a long toast.
                    TariffActivity.showDefaultView(TariffActivity.this);
                    Toast.makeText(TariffActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }
    }
}
