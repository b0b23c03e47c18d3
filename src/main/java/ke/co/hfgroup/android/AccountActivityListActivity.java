/*
 * Hosts one AccountFragment that lists transactions under a styled toolbar with a search action,
 * and filters that fragment's entries as the search text changes. onCreate colours the window and
 * toolbar, keeps any query from a search intent and installs a new fragment. onCreateOptionsMenu
 * wires the SearchView: text changes update the shared query field and call filterTransactions,
 * and collapsing the view clears query and installs a new fragment. filterTransactions rebuilds
 * the fragment's filteredEntries from its allEntries and refreshes its adapter, so it needs the
 * fragment's lists, list view and adapter to exist.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.ui.AccountFragment;
import app.ui.AppUtils;
import app.ui.MarketRecord;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class AccountActivityListActivity extends AppCompatActivity
{

	/**
	 * Set from getSupportActionBar in onCreate and kept so it can be reached later.
	 */
	public ActionBar actBar;
	/**
	 * When true, onCreateOptionsMenu hides the search item; it starts false and nothing in this
	 * class sets it to true.
	 */
	public boolean searchHidden;
	/**
	 * The fragment now shown; each showTransactionsFragment call replaces it with a new instance,
	 * and filterTransactions works on whichever one is held here.
	 */
	public AccountFragment  transactions_fragment;
	/**
	 * Current search text, or null when there is none; empty text from the search box is stored as
	 * null, so the two count as the same query.
	 */
	public String query;
	public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Static and not final, so a change is seen by every instance that sets its title afterwards.
	 */
	public static String TRANSACTIONS_TITLE = "Transactions";

	public AccountActivityListActivity()
	{
		new ArrayList<String>();
		searchHidden = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// setStatusBarColor needs API 21; on older versions the window keeps its default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// settings.darkColor is passed as a colour resource id and resolved through
			// ContextCompat.
			window.setStatusBarColor(ContextCompat.getColor(this, AccountFragment.settings.darkColor));
		}

		Typeface robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		setContentView(R.layout.transactions_activity);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView title_tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
		title_tv.setTypeface(robotoBold);
		title_tv.setText(TRANSACTIONS_TITLE);

		// normalColor is used as a resource for the toolbar background.
		toolbar.setBackgroundResource(AccountFragment.settings.normalColor);
		setSupportActionBar(toolbar);

		actBar = getSupportActionBar();
		// The Up arrow shown here is handled in onOptionsItemSelected through android.R.id.home.
		actBar.setDisplayHomeAsUpEnabled(true);

		// Both branches show the fragment; only a search intent also sets query.
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
		{
			// The query is kept so that onCreateOptionsMenu can expand the search view with it
			// again, which runs the search on the fragment shown here.
			query = getIntent().getStringExtra(SearchManager.QUERY);
			showTransactionsFragment();
		}
		else
		{
			showTransactionsFragment();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.contact_list_menu, menu);

		final MenuItem searchItem = menu.findItem(R.id.menu_search);
		// A hidden item still gets its search view and listeners below.
		if (searchHidden) searchItem.setVisible(false);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) searchItem.getActionView();
		// Ties the view to this activity's searchable configuration.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Submitting consumes the event and does nothing more, because filtering already
				// ran on each text change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query)
			{
				// The parameter shadows the field, so this assignment changes only the local copy.
				if (TextUtils.isEmpty(query))
				{
					query = null;
				}
				// Together with the next check, this skips refiltering when the normalized text
				// equals the stored query, for example going from null to empty text or from "abc"
				// to "abc".
				if (AccountActivityListActivity.this.query == null && query == null)
				{
					// no change
					return true;
				}
				if (AccountActivityListActivity.this.query != null && AccountActivityListActivity.this.query.equals(query))
				{
					// no change
					return true;
				}
				// The field is stored before filtering because filterTransactions reads it.
				AccountActivityListActivity.this.query = query;
				filterTransactions();
				return true;
			}
		});

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
		{
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem)
			{
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem)
			{
				// Collapsing clears the search and installs a new fragment instead of calling
				// filterTransactions on the old one.
				query = null;
				showTransactionsFragment();
				return true;
			}
		});

		// Restores the stored query after the menu is rebuilt. Expanding empties the box, which
		// clears query, so the query is kept aside first; setting it back runs the search.
		if (query != null)
		{
			String activeQuery = query;
			searchItem.expandActionView();
			searchView.setQuery(activeQuery, false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int id = menuItem.getItemId();

		switch (id)
		{
			// action_search asks the system to start a search, and home closes the activity; any
			// other item returns false, so the event is not marked as consumed.
			case R.id.action_search:
				onSearchRequested();
				return true;

			case android.R.id.home:
				finish();
				return true;
		}

		return false;
	}

	public final void showTransactionsFragment()
	{
		// A new fragment with empty arguments each time; replace swaps out whatever fragment the
		// holder had.
		transactions_fragment = new AccountFragment();
		Bundle args = new Bundle();

		transactions_fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_holder, transactions_fragment);
        // commit schedules the swap instead of running it at once.
        ft.commit();

		Bundle params = new Bundle();
        // Every call logs the same event with no parameters, so it fires on create and on each
        // collapse of the search.
        mFirebaseAnalytics.logEvent("view_expenses_breakdown", params);
	}

	public final void filterTransactions()
	{
		// Does nothing until a fragment has been created.
		if (transactions_fragment != null)
		{
			// Fields are compared in lower case, so the query is too
			String lowerQuery = query != null ? query.toLowerCase() : null;

			// The list is cleared and refilled in place instead of being replaced, and
			// notifyDataSetChanged at the end signals the change.
			transactions_fragment.filteredEntries.clear();

			// A null or empty query restores every entry.
			if (lowerQuery != null && !lowerQuery.equals(""))
			{
				for (MarketRecord rec : transactions_fragment.allEntries)
				{
					// A record matches if the query is a substring of any of six fields: the
					// AppUtils type label, label, imageUrl, description, category or currency. For
					// example, the query "kes" matches a record whose currency is "KES". Each
					// field is dereferenced, so none of them may be null.
					if (AppUtils.getTransactionTypeLabel(rec.name, rec.imageUrl).toLowerCase().contains(lowerQuery) || rec.label.toLowerCase().contains(lowerQuery) ||
						rec.imageUrl.toLowerCase().contains(lowerQuery) || rec.description.toLowerCase().contains(lowerQuery) || rec.category.toLowerCase().contains(lowerQuery) ||
						rec.currency.toLowerCase().contains(lowerQuery))
					{
						transactions_fragment.filteredEntries.add(rec);
					}
				}
				// With no matches the list view is hidden instead of showing an empty list.
				if (!transactions_fragment.filteredEntries.isEmpty())
				{
					transactions_fragment.listView.setVisibility(View.VISIBLE);

				}
				else
				{
					transactions_fragment.listView.setVisibility(View.GONE);
				}
			}
			else
			{
				transactions_fragment.filteredEntries.addAll(transactions_fragment.allEntries);
				transactions_fragment.listView.setVisibility(View.VISIBLE);
			}
			// Runs on both branches, so the adapter is told of every rebuild.
			transactions_fragment.adapter.notifyDataSetChanged();
		}
	}
}
