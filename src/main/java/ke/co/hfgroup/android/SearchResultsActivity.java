/*
 * Shows search results. Each launch or new intent clears the shared NewsActivity.searchCategories
 * list. For an ACTION_SEARCH intent it saves the query to recent suggestions. It then adds one
 * ItemRecord whose note holds the query and replaces the fragment_holder contents with a new
 * HeadlinesFragment.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.Html;
import android.view.MenuItem;

import app.ui.ItemRecord;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;

public class SearchResultsActivity extends AppCompatActivity {


	/**
	 * Kept across intents. A non-search intent reuses the previous query, or "" on first launch.
	 */
	public String query = "";

	public static ArrayList<ItemRecord> searchResults = new ArrayList<ItemRecord>();
	public ActionBar actionBar;

	public SearchResultsActivity() {

		new MyApplication();
		new ArrayList<>();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.loan_calculator_activity);

		// setup the action bar
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_up));
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>Search Results</font>"));

		handleIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Stores the intent so later getIntent calls return the newest search rather than the
		// launch intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Handle the search intent and show the results.
	 */
	public final void handleIntent(Intent intent) {
		// clear the current search results
		NewsActivity.searchCategories.clear();

		// handle the search intent
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
					"com.evlenor.luBankRenlelixAppHf.RenlelixSuggestionProvider", 
					1);

			// The null second argument saves the query with no second suggestion line.
			suggestions.saveRecentQuery(query, null);
		}

		// search for all headlines
		ItemRecord headlines = new ItemRecord(101, 1, "Search Results",
				1, 1, 1, 1, 
				1);

		// Carries the query to the list consumer, "" if no search has run yet.
		headlines.note = query;
		NewsActivity.searchCategories.add(headlines);

		HeadlinesFragment fragment = HeadlinesFragment.newInstance(0, 3);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace drops the previous results fragment, so only the newest search is shown.
		ft.replace(R.id.fragment_holder, fragment);
		ft.commit();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default: 
			return super.onOptionsItemSelected(item);
		}
	}

}
