/*
 * Shows a two-page swipeable screen of properties and trends. onCreate first registers a Google
 * API client for app invites and sends the invitation result to MortgageCallback. It then sets up
 * the toolbar, resets the static categories list, and connects a ViewPager using TabsPagerAdapter
 * to a SlidingTabLayout. The adapter builds page fragments on demand and takes tab titles from
 * getTabName. The static selectedCategory and categories are shared with the fragments it creates
 * and with every instance of this activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.ui.ItemRecord;
import app.ui.MortgageCallback;
import app.ui.NewsEventsFragment;
import app.ui.TabAccessibilityPageListener;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import widget.SlidingTabLayout;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Two tabs: PROPERTIES (NewsEventsFragment, filtered by selectedCategory) and TRENDS
 * (HeadlinesFragment of type 2, which reads its category from categories).
 */
public class MortgageTabbedActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Both fields are static, so they are shared by all instances and outlive any one activity.
     * Page 1 is built from index 0 of categories, which onCreate fills before the pager is set up.
     */
    public static String selectedCategory = "";
    public static ArrayList<ItemRecord> categories = new ArrayList<ItemRecord>();

    public ActionBar actionBar;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout = null;
    public TabsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.client_default_color_darker));
        }

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle.
        // Failures it cannot resolve are sent to onConnectionFailed.
        builder.enableAutoManage(this, this);
        builder.addApi(AppInvite.API);
        GoogleApiClient googleApiClient = builder.build();
        // false tells the lookup not to launch a found deep link by itself. MortgageCallback
        // receives whatever result comes back.
        AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false).setResultCallback(
                new MortgageCallback(this));

        setContentView(R.layout.mortgage_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Properties");

        // The list is static, so it is refilled rather than added to on every create.
        categories.clear();
        // After this line the list holds exactly one record, so index 0, which page 1 uses, is
        // always this Trends record.
        categories.add(new ItemRecord(2, 1, "Trends", 1, 1, 1, 1, 1));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter must be set before the tab layout is bound to this pager.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.tab_selected_strip_alt));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new TabAccessibilityPageListener(this));

        UiHelper.setPagingEnabled(viewPager, true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String message = "onConnectionFailed:" + connectionResult;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final String getTabName(int position) {
        // Every position other than 0 maps to TRENDS, so 1 gives "TRENDS". With getCount at 2,
        // only 0 and 1 occur.
        return position == 0 ? "PROPERTIES" : "TRENDS";
    }

    /**
     * Page 0 lists properties; page 1 shows the headlines of categories.get(0).
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabName(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the fragment manager. Position 0 passes 1 to NewsEventsFragment, and every other
            // position builds the headlines page with (0, 2).
            if (position == 0) {
                return NewsEventsFragment.newInstance(1);
            }
            return HeadlinesFragment.newInstance(0, 2);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getTabName, which only tell position 0 apart from
            // all others.
            return 2;
        }
    }
}
