/*
 * Builds a two-page swipeable social feed screen, with a sliding tab strip bound to a ViewPager
 * under an app toolbar. onCreate tints the status bar on Lollipop and later, starts a Google App
 * Invite lookup whose result is handed to SocialEventsCallback, then sets up the toolbar, the
 * TabsAdapter and the tab strip in that order. Each page is a new SocialFeedFragment that learns
 * its index from an argument bundle. The static facebookPosition is read both by the adapter's
 * titles and by the page-change accessibility announcement: the page at that index is called
 * "Facebook" and every other page "Twitter", so changing it relabels both.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ui.SocialEventsCallback;
import app.ui.SocialFeedFragment;

import app.log.UiHelper;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.lang.reflect.Field;

import widget.SlidingTabLayout;

/**
 * Implements ActionBar.TabListener so action-bar tabs can drive the pager, and
 * OnConnectionFailedListener because the auto-managed GoogleApiClient built in onCreate reports
 * failures back to this activity.
 */
public class SocialEventsActivity extends AppCompatActivity implements ActionBar.TabListener,
        GoogleApiClient.OnConnectionFailedListener {

    public ActionBar actionBar;
    public TabsAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout = null;
    /**
     * Index of the page labelled "Facebook"; every other index is labelled "Twitter" by
     * getPageTitle and by the page-change announcement.
     */
    public static int facebookPosition = 0;

    /**
     * Receives Play services connection failures from the auto-managed client and only writes a
     * warning to the log with the result's string form.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String message = "onConnectionFailed:" + connectionResult;
        Log.w("SocialEventsActivity", message);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        viewPager.setCurrentItem(((WindowDecorActionBar.TabImpl) tab).getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and routes
        // failures to onConnectionFailed; getInvitation is passed false so no deep link is
        // launched automatically, and its result goes to SocialEventsCallback.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).
                addApi(AppInvite.API).build();
        PendingResult<AppInviteInvitationResult> result = AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false);

        result.setResultCallback(new SocialEventsCallback(this));

        // The layout has to be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.mortgage_activity);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The Up arrow this shows is handled in onOptionsItemSelected, which closes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Social");

        pagerAdapter = new TabsAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Each tab is drawn from the tab_indicator layout, with its title placed in the view whose
        // id is android.R.id.text1.
        tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);

        tabLayout.setTabTitle(0, "Properties");
        tabLayout.setTabTitle(1, "Office");
        tabLayout.setTabTitle(2, "Land");

        Resources resources = getResources();
        tabLayout.setSelectedIndicatorColors(resources.getColor(R.color.tab_selected_strip));
        // Tabs share the strip width equally; the strip is bound to the pager only after
        // viewPager.setAdapter, so the pager already has its adapter at binding time.
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);

        // Page events are passed to this listener through the tab strip rather than registered on
        // the pager directly.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // announceForAccessibility needs API 16, hence the TargetApi annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {
                // Uses the same label rule as getPageTitle: with facebookPosition 0, selecting
                // page 0 announces "Facebook" and page 1 announces "Twitter".
                tabLayout.announceForAccessibility(position == facebookPosition ? "Facebook" : "Twitter");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
        }

        // Swiping is switched on through UiHelper after the adapter and tab strip are in place.
        UiHelper.setPagingEnabled(viewPager, true);

    }

    /**
     * The Up arrow closes this screen; any other item returns false so the menu event can be
     * handled elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    /**
     * FragmentStatePagerAdapter drops fragments that leave the screen and keeps only their saved
     * state, so a page that comes back is rebuilt from getItem plus that state.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter {

        public TabsAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Example: with facebookPosition 0, position 0 gives "Facebook" and position 1 gives
            // "Twitter".
            return position == facebookPosition ? "Facebook" : "Twitter";
        }

        @Override
        public int getCount() { return 2; }

        /**
         * Each page takes the full pager width, so only one page is visible at a time.
         */
        @Override
        public float getPageWidth(final int position) { return 1f; }

        @Override
        public Fragment getItem(final int position) {
            // A new fragment is made on every call; the pager calls this only when it has no
            // fragment for the position.
            Fragment fragment = new SocialFeedFragment();

            Bundle bundle = new Bundle();
            // The page index travels as the "FRAGMENTPOSITION" argument, set before the fragment
            // is attached, so the fragment can tell which feed it shows.
            bundle.putInt("FRAGMENTPOSITION", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * After the superclass creates or restores the fragment, reflection opens Fragment's
         * private mSavedFragmentState field and gives that Bundle the fragment class loader, so
         * classes stored in the saved state can be unmarshalled.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            Object fragment = super.instantiateItem(container, position);
            // Let the saved fragment state bundle load its classes with the fragment class loader
            try {
                Field fSavedFragmentState = Fragment.class.getDeclaredField("mSavedFragmentState");
                fSavedFragmentState.setAccessible(true);

                Bundle savedFragmentState = (Bundle) fSavedFragmentState.get(fragment);
                // The field is null when the fragment has no saved state, as on first creation,
                // and then nothing is changed.
                if (savedFragmentState != null) {
                    savedFragmentState.setClassLoader(Fragment.class.getClassLoader());
                }

            } catch (Exception e) {
                UiHelper.logConcatException("Could not get mSavedFragmentState field: ", e);
            }
            return fragment;
        }
    }
}
