package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.BillersFragment;

/**
 * Displays a list of available billers
 */
public class BillersActivity extends AppCompatActivity {

    public ActionBar actionBar;

    public BillersFragment billerFragment;
    public String searchQuery;
    /**
     * Set outside this class to close this screen once it is back in front. It is reset before
     * finishing so the next instance stays open.
     */
    public static boolean shouldFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }
        setContentView(R.layout.pay_activity);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);

        toolbarTitle.setText("Select Merchant");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Select Biller");

        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        // A search intent stores and applies the query. In a fresh instance started by search,
        // billerFragment is still null here, so searchQuery is set and handed to the fragment
        // built below, which puts it in its search box once the billers are loaded.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            if (billerFragment != null)
                billerFragment.filterBillers(searchQuery);
        }
        if (billerFragment == null) {
            // Any launch without a list fragment creates and attaches one.
            billerFragment = BillersFragment.newInstance();
            billerFragment.getArguments().putString(SearchManager.QUERY, searchQuery);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_holder, billerFragment);
            ft.commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                // Opens the platform search UI.
                onSearchRequested();
                return true;

        }
        // Other items are reported as unhandled without passing them to the superclass.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (shouldFinish) {
            shouldFinish = false;
            finish();
        }
    }

}
