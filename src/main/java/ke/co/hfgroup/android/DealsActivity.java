/*
 * Hosts a two-page pager of deals: a list page and a branch map page, each with a styled tab.
 * onCreate fills tabTitles, attaches the adapter, then styles each tab through createTabView,
 * which needs the tab strip that setViewPager builds. updateTabStyles is a static helper that
 * swaps the selected look between the left and right tab for a given page. The static filter,
 * query, time and id fields are shared across the app and keep their values between instances of
 * this screen.
 */
package ke.co.hfgroup.android;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ui.BranchLocatorFragment;
import app.ui.DealsFragment;
import app.ui.DealsPageChangeListener;
import app.ui.DealsPageListener;
import app.log.UiHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;

public class DealsActivity extends AppCompatActivity implements ActionBar.TabListener {
	public Typeface lightFont;
	public TabsPagerAdapter pagerAdapter;
	public ViewPager viewPager;
    public SlidingTabLayout tabLayout = null;
    public ArrayList<String> tabTitles = new ArrayList<String>();
    /**
     * Both hold colour resource ids, not colours; they are resolved with ContextCompat.getColor
     * where a colour is needed and passed directly where a resource is taken.
     */
    public int accentColor, statusBarColor;
    public ActionBar actionBar;

    public static String categoryFilter, searchQuery;
    public static long lastUpdateTime, lastFetchTime, selectedOfferId, selectedDealId;

	static {
		categoryFilter = "";
		searchQuery = "";
		selectedOfferId = -1;
		selectedDealId = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        accentColor = R.color.theme_color_blue;
        statusBarColor = R.color.theme_color_blue_darker;

		// Status bar colouring needs API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        Window window = getWindow();

	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
		}

		this.setContentView(R.layout.deals_activity);

		lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		MyApplication app = (MyApplication) getApplication();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

		toolbarTitle.setTypeface(lightFont);
		toolbarTitle.setText("Deals & Offers");
		toolbar.setBackgroundResource(accentColor);
		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Deals & Offers");

		RelativeLayout contentHolder = (RelativeLayout) this.findViewById(R.id.fragment_holder);
		LinearLayout contentBox = (LinearLayout) this.findViewById(R.id.main_content);

		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs);

        tabLayout.setVisibility(LinearLayout.VISIBLE);
        // The list is cleared first so a new instance does not append titles to any already there;
        // the adapter's page titles and createTabView both index it.
        tabTitles.clear();

        tabTitles.add("LIST");
        tabTitles.add("MAP");

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The tab layout must contain android.R.id.text1 and the two separator holders that
        // createTabView looks up.
        tabLayout.setCustomTabView(R.layout.tab_view, android.R.id.text1);

        tabLayout.setBackgroundResource(accentColor);
        // Only tab 0 gets a title here, from getTabTitle; createTabView later writes the tabTitles
        // text into each tab's title view.
        tabLayout.setTabTitle(0, getTabTitle(0));
        getResources();
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, android.R.color.transparent));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new DealsPageChangeListener(this));

        // Must follow setViewPager, which builds the tab views that createTabView fetches by
        // position.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            createTabView(i);
        }

        viewPager.setOnPageChangeListener(new DealsPageListener(this));
        // Moving to page 1 and back makes the pager report a change of page, so the listener
        // registered just above sees page 0 selected.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);

        UiHelper.setPagingEnabled(viewPager, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		boolean handled = true;

        // Only the up arrow is handled; other items return false without reaching the superclass.
        switch (mi.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        default:
            handled = false;
        }

        return handled;
    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // The cast ties this to tabs built by the support action bar; the tab's index is used as
        // the pager page.
        int tabPosition = ((WindowDecorActionBar.TabImpl) tab).getPosition();
        viewPager.setCurrentItem(tabPosition);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab actionTab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab actionTab, FragmentTransaction fragmentTransaction) {
    }


    //
    // ======= Tab configuration routines =======
    //

    public RelativeLayout createTabView(final int position) {
        final String tabTitle = tabTitles.get(position);
        final int tabCount = tabTitles.size();
        int separatorOneVisibility = 0, separatorTwoVisibility = 0, tabBackground = 0;

        if (tabCount == 3) {
            switch (position) {
                case 0:
                    tabBackground = R.drawable.tab_rectangle_left;
                    separatorOneVisibility = View.GONE;
                    separatorTwoVisibility = View.GONE;
                    break;

                case 1:
                    tabBackground = R.drawable.tab_rectangle_center;
                    separatorOneVisibility = View.VISIBLE;
                    separatorTwoVisibility = View.VISIBLE;
                    break;

                default:
                    tabBackground = R.drawable.tab_rectangle_right;
                    separatorOneVisibility = View.GONE;
                    separatorTwoVisibility = View.GONE;
            }
        } else {
            if (position == 0) {
                tabBackground = R.drawable.tab_rectangle_left;
                separatorOneVisibility = View.GONE;
                separatorTwoVisibility = View.GONE;
            } else {
                tabBackground = R.drawable.tab_rectangle_right;
                separatorOneVisibility = View.VISIBLE;
                separatorTwoVisibility = View.GONE;
            }
        }

        final RelativeLayout tab = (RelativeLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position);
        final TextView titleView = (TextView) tab.findViewById(android.R.id.text1);
        final LinearLayout separatorHolderOne = (LinearLayout) tab.findViewById(R.id.separator_holder_1);
        final LinearLayout separatorHolderTwo = (LinearLayout) tab.findViewById(R.id.separator_holder_2);

        tab.setBackgroundResource(tabBackground);
        separatorHolderOne.setVisibility(separatorOneVisibility);
        separatorHolderTwo.setVisibility(separatorTwoVisibility);
        // These come after the computed visibilities, so both separator holders end up GONE
        // whichever branch ran.
        separatorHolderOne.setVisibility(View.GONE);
        separatorHolderTwo.setVisibility(View.GONE);

        // Forward touches on the title to the tab view
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tab.onTouchEvent(motionEvent);
                // Returning false lets the title keep its own touch handling after the tab has
                // seen the event.
                return false;
            }
        });

        titleView.setText(tabTitle);
        titleView.setTypeface(lightFont);

        return tab;
    }

    /**
     * Expects the strip to hold at least two tab views; any position other than 1, including 0,
     * selects the left tab, giving it the selected background and accent text while the other tab
     * shows white text.
     */
    public static void updateTabStyles(DealsActivity dealsActivity, int position) {

        RelativeLayout tabLeft = (RelativeLayout) ((ViewGroup) dealsActivity.tabLayout.getChildAt(0)).getChildAt(0);
        RelativeLayout tabRight = (RelativeLayout) ((ViewGroup) dealsActivity.tabLayout.getChildAt(0)).getChildAt(1);

        TextView titleViewLeft = (TextView) tabLeft.findViewById(android.R.id.text1);
        TextView titleViewRight = (TextView) tabRight.findViewById(android.R.id.text1);

        if (position != 1) {
            tabLeft.setBackgroundResource(R.drawable.tab_rectangle_left_selected);
            tabRight.setBackgroundResource(R.drawable.tab_rectangle_right);
            titleViewLeft.setTextColor(ContextCompat.getColor(dealsActivity, dealsActivity.accentColor));
            titleViewRight.setTextColor(ContextCompat.getColor(dealsActivity, android.R.color.white));
        } else {
            tabLeft.setBackgroundResource(R.drawable.tab_rectangle_left);
            tabRight.setBackgroundResource(R.drawable.tab_rectangle_right_selected);
            titleViewLeft.setTextColor(ContextCompat.getColor(dealsActivity, android.R.color.white));
            titleViewRight.setTextColor(ContextCompat.getColor(dealsActivity, dealsActivity.accentColor));
        }
    }

	/**
	 * A state pager adapter builds a new fragment whenever the pager asks for one and can drop
	 * pages, keeping only their saved state.
	 */
	public class TabsPagerAdapter extends FragmentStatePagerAdapter {
		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

        @Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

        @Override
		public int getCount() {
			// Fixed at 2, matching the two titles added to tabTitles in onCreate.
			return 2;
		}

        @Override
		public float getPageWidth(int position) {
			return 1f;
		}

        @Override
		public Fragment getItem(int position) {
			// Returning the corresponding fragment to a particular tab
            Fragment baseFragment;

			// Position 0 gets the deals list and any other position the branch locator, each with
			// an empty argument bundle.
			if (position == 0) {
				baseFragment = new DealsFragment();

				Bundle dealArgs = new Bundle();

                baseFragment.setArguments(dealArgs);
			} else {
				baseFragment = new BranchLocatorFragment();

				Bundle branchArgs = new Bundle();

                baseFragment.setArguments(branchArgs);
			}

			return baseFragment;
		}

        // Sets the class loader on the fragment's bundle, read by reflection
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager's saved state is read through the private mSavedFragmentState field and
            // given the framework's class loader so its contents can be unpacked; any exception is
            // ignored and the fragment is returned as created.
            Object fragment = super.instantiateItem(container, position);

            try {
                Field savedStateField = Fragment.class.getDeclaredField("mSavedFragmentState");

                savedStateField.setAccessible(true);

                Bundle savedState = (Bundle) savedStateField.get(fragment);

                if (savedState != null) {
                    savedState.setClassLoader(Fragment.class.getClassLoader());
                }
            } catch (Exception reflectionException) {
            }

            return fragment;
        }
	}

    /**
     * Gives "SAVED" for position 0 and "OTHER OPTIONS" for any other position.
     */
    public final String getTabTitle(int position) {
        String title;

        if (position == 0) {
            title = "SAVED";
        } else {
            title = "OTHER OPTIONS";
        }

        return title;
    }
}
