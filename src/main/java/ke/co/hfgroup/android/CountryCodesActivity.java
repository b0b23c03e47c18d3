package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.ui.AccountInfo;
import app.ui.CountryCodesFragment;

/**
 * Country picker. It lists CountryCodesFragment.countryCodes and narrows them by the search query.
 * It can be launched with ACTION_SEARCH to start from a query.
 */
public class CountryCodesActivity extends AppCompatActivity {

    public ActionBar actionBar;
    public CountryCodesFragment countryListFragment;
    public String searchQuery;
    /**
     * When true, the search item is hidden, but its search view is still set up below.
     */
    public boolean searchHidden = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }
        setContentView(R.layout.country_activity);

        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(android.R.color.transparent);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(lightFont);
        toolbarTitle.setText("Choose Country");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Determine the action we're being called on
        Intent intent = getIntent();
        String action = intent.getAction();
        // We allow this activity to be called from elsewhere; make that explicit
        if (Intent.ACTION_SEARCH.equals(action)) {
            // Get the search query
            searchQuery = getIntent().getStringExtra(SearchManager.QUERY);
            // Show the list; the search runs when the query is restored in the menu
            showCountryList();
        } else {
            // Show the top-level list of items
            showCountryList();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_list_menu, menu);


        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchHidden) {
            searchItem.setVisible(false);
        }

        int version = Build.VERSION.SDK_INT;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) searchItem.getActionView();
        SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());

        searchView.setSearchableInfo(info);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty string becomes null, so "" and null count as the same filter.
                query = TextUtils.isEmpty(query) ? null : query;

                // Don't do anything if both the current and the new filter are empty
                if (searchQuery == null && query == null) {
                    return true;
                }

                // Don't do anything if the new filter is the same as the current filter
                if (searchQuery != null && searchQuery.equals(query)) {
                    return true;
                }

                // Updates current filter to new filter
                searchQuery = query;

                filterCountries();

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Don't care about this.
                return true;
            }
        });

        int sdk = Build.VERSION.SDK_INT;
        // Expand or collapse action view depending on the current state
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing clears the query and replaces the fragment with a fresh, complete
                // list.
                searchQuery = null;
                // Show the original list
                showCountryList();
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;  // Return true to expand action view
            }
        });

        // Restore a pending query in the expanded search view
        if (null != searchQuery) {
            int sdkk = Build.VERSION.SDK_INT;
            // Expanding empties the box, which clears searchQuery, so the query is kept aside;
            // setting it back runs the search.
            String activeQuery = searchQuery;
            searchItem.expandActionView();

            searchView.setQuery(activeQuery, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                onSearchRequested();
                return true;
        }
        // Unhandled items return false, so they are not consumed.
        return false;
    }

    /**
     * A new fragment is created on every call, so any earlier filtered state is discarded.
     */
    public final void showCountryList() {
        // Inserts the fragment into the UI
        countryListFragment = new CountryCodesFragment();
        countryListFragment.setArguments(new Bundle());

        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_holder, countryListFragment);
        fragTransaction.commit();

    }

    /**
     * Matching is a case-insensitive substring test on accountName or accountType. "KE" and "ke"
     * give the same list, including every entry whose name or type contains "ke". A null or empty
     * query restores the full list and shows it.
     */
    public final void filterCountries() {
        if(countryListFragment != null){
        	String lowerCaseQuery = searchQuery != null ? searchQuery.toLowerCase() : null;

        	//Reset list and repopulate...
        	countryListFragment.visibleCountryCodes.clear();
        	
        	//Show all entries when there is no query
        	if(lowerCaseQuery == null || lowerCaseQuery.equals("")){
        		countryListFragment.visibleCountryCodes.addAll(CountryCodesFragment.countryCodes);	
        		countryListFragment.listView.setVisibility(View.VISIBLE);
        	}else{
        		for(AccountInfo aData: CountryCodesFragment.countryCodes){
        			if(aData.accountName.toLowerCase().contains(lowerCaseQuery)
        					|| aData.accountType.toLowerCase().contains(lowerCaseQuery))
        				
        				countryListFragment.visibleCountryCodes.add(aData);
        		}
        		
        		if(!countryListFragment.visibleCountryCodes.isEmpty()) {
                    countryListFragment.listView.setVisibility(View.VISIBLE);
                }else {
                    countryListFragment.listView.setVisibility(View.GONE);
                }

        	}
        	
        	// The adapter is notified only after the list has been fully rebuilt.
        	countryListFragment.adapter.notifyDataSetChanged();
            
        }

    }

}
