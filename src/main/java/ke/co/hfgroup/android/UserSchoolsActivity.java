/*
 * Builds a two-page screen: a ViewPager whose adapter returns SchoolAccountsFragment2 at page 0
 * and SchoolAccountsFragment at page 1, with a SlidingTabLayout above it whose two tab views are
 * restyled by hand. onCreate sets things up in a fixed order. It attaches the adapter, binds the
 * tab strip to the pager, and only then runs createTabView on each tab view the strip has built.
 * The static helpers titleForTab and updateTabStyles take the activity as an argument and work
 * through its public fields. updateTabStyles swaps the backgrounds and text colors of the two tabs
 * to mark the selected one. The first page shown depends on whether
 * SchoolAccountsFragment2.schools is empty.
 */
package ke.co.hfgroup.android;

import android.content.res.Resources;
import android.graphics.Typeface;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.ui.SchoolAccountsFragment;
import app.ui.SchoolAccountsFragment2;
import app.ui.SchoolPagerListener;
import app.ui.SchoolsPageChangeListener;

import java.lang.reflect.Field;

import widget.SlidingTabLayout;

public class UserSchoolsActivity extends AppCompatActivity implements ActionBar.TabListener {

	public TabPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	/**
	 * Stays null until onCreate assigns it, so createTabView and updateTabStyles must not run
	 * before that.
	 */
	public SlidingTabLayout slidingTabs = null;
	public ActionBar actionBar;  
	/**
	 * Roboto Light face loaded in onCreate and applied to each tab title by createTabView; it is
	 * null before onCreate.
	 */
	public Typeface typeface;
	
	/**
	 * Delegates to getTabLabel, so the strip titles from getPageTitle match the labels written by
	 * createTabView.
	 */
	public static String titleForTab(UserSchoolsActivity act, int position){
        
        return act.getTabLabel(position);
    }
	
	/**
	 * Assumes the strip's first child holds the tab views as RelativeLayouts at indexes 0 and 1,
	 * each with a TextView android.R.id.text1. Position 1 gives the right tab the selected
	 * background and blue text and the left tab white text. Any other position, 0 included, does
	 * the reverse.
	 */
	public static void updateTabStyles(UserSchoolsActivity act, int position){
		
		RelativeLayout tab_1 = (RelativeLayout) ((ViewGroup) act.slidingTabs.getChildAt(0)).getChildAt(0);
		RelativeLayout tab_2 = (RelativeLayout) ((ViewGroup) act.slidingTabs.getChildAt(0)).getChildAt(1);
		TextView tab_1_cap = (TextView) tab_1.findViewById(android.R.id.text1);
		TextView tab_2_cap = (TextView) tab_2.findViewById(android.R.id.text1);
		
		if (position == 1) {
			
			tab_1.setBackgroundResource(R.drawable.tab_rectangle_left);
			tab_2.setBackgroundResource(R.drawable.tab_rectangle_right_selected);
            tab_1_cap.setTextColor(ContextCompat.getColor(act, android.R.color.white));
            tab_2_cap.setTextColor(ContextCompat.getColor(act, R.color.theme_color_blue));
		}
		else {
			
			tab_1.setBackgroundResource(R.drawable.tab_rectangle_left_selected);
			tab_2.setBackgroundResource(R.drawable.tab_rectangle_right);
            tab_1_cap.setTextColor(ContextCompat.getColor(act, R.color.theme_color_blue));
            tab_2_cap.setTextColor(ContextCompat.getColor(act, android.R.color.white));
		}
	}
	
	/**
	 * Position 0 yields "SAVED"; every other position, including negative or out-of-range values,
	 * yields "NEW".
	 */
	public final String getTabLabel(int position){
        
        CharSequence tabTitle = "";
        if(position == 0){tabTitle = "SAVED";}
        else{tabTitle = "NEW";}
        
        return tabTitle.toString();
    }
	
	/**
	 * Looks up the tab view the strip already built at this position instead of inflating one, so
	 * it must run after slidingTabs.setViewPager. Example: position 0 gets the left background and
	 * hides separator_holder_1, while position 1 gets the right background and shows it.
	 * separator_holder_2 is hidden for both, and the styled view itself is returned.
	 */
	public RelativeLayout createTabView(int position){
        
        String fragment_title = getTabLabel(position);
        RelativeLayout customTabView = null;
        int tab_background = 0;
        int separator_holder_visibility = View.VISIBLE;
        
        if(position == 0){
            
            tab_background = R.drawable.tab_rectangle_left;
            separator_holder_visibility = View.GONE;
        }
        else{
            
            tab_background = R.drawable.tab_rectangle_right;
            separator_holder_visibility = View.VISIBLE;
        }
        
        customTabView = (RelativeLayout) ((ViewGroup) slidingTabs.getChildAt(0)).getChildAt(position);
        final TextView tab_title = (TextView) customTabView.findViewById(android.R.id.text1);
        LinearLayout separator_holder_1 = (LinearLayout) customTabView.findViewById(R.id.separator_holder_1);
        LinearLayout separator_holder_2 = (LinearLayout) customTabView.findViewById(R.id.separator_holder_2);
        TextView separator_mid_1 = (TextView) customTabView.findViewById(R.id.separator_1);
        TextView separator_mid_2 = (TextView) customTabView.findViewById(R.id.separator_2);
        
        separator_mid_1.setBackgroundResource(android.R.color.white);
        separator_mid_2.setBackgroundResource(android.R.color.white);
        
        customTabView.setBackgroundResource(tab_background);
        separator_holder_1.setVisibility(separator_holder_visibility);
        separator_holder_2.setVisibility(View.GONE);
        
        final RelativeLayout tab = customTabView;
        
        // Forwards each touch on the title to the tab container's own touch handling. Returning
        // false leaves the event unconsumed, so the title's normal dispatch carries on.
        tab_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tab.onTouchEvent(event);
                return false;
            }
        });
        
        tab_title.setText(fragment_title);
        tab_title.setTypeface(typeface);
        
        return customTabView;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Status bar coloring is only available from API 21, so older versions skip it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			
			Window window = getWindow();		
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
		}
		
		setContentView(R.layout.user_biller_accounts_activity);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        
        MyApplication application = (MyApplication) getApplication();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
		toolbarTitle.setText("School Fees");
		
		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		RelativeLayout fragmentHolder = (RelativeLayout) findViewById(R.id.fragment_holder);
		LinearLayout mainContent = (LinearLayout) findViewById(R.id.main_content);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
        
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        
        viewPager.setAdapter(pagerAdapter);
		
		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Tab views are inflated from tab_view_schools with the title in android.R.id.text1, the
        // same ids that createTabView and updateTabStyles look up.
        slidingTabs.setCustomTabView(R.layout.tab_view_schools, android.R.id.text1);
        slidingTabs.setBackgroundResource(R.color.theme_color_blue);
        slidingTabs.setContentDescription(0, getTabLabel(0));
        
        Resources res = getResources();
        
        // A transparent indicator hides the default selection strip; the backgrounds set by
        // updateTabStyles show the selection instead.
        int tabSelectedIndicatorStrip = ContextCompat.getColor(this, android.R.color.transparent);
        slidingTabs.setSelectedIndicatorColors(tabSelectedIndicatorStrip);

        slidingTabs.setDistributeEvenly(true);
        
        // Binding the pager makes the strip create its tab views, which the loop below then
        // styles.
        slidingTabs.setViewPager(viewPager);

        slidingTabs.setOnPageChangeListener(new SchoolsPageChangeListener(UserSchoolsActivity.this));
		
		// getCount returns 2, so this styles tab views 0 and 1.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			
			createTabView(i);
		}
			
		// With no schools the NEW page opens. Otherwise the pager moves to 1 and then to 0,
		// because setCurrentItem on the page already shown reports no selection.
		if (SchoolAccountsFragment2.schools.isEmpty()) {
			
			viewPager.setCurrentItem(1);
		}
		else {
			
			//dummy scrolling first to trigger the listener
			viewPager.setCurrentItem(1);
			viewPager.setCurrentItem(0);
		}
        
        UiHelper.setPagingEnabled(viewPager, true);
        // Installed after the initial setCurrentItem calls, so those moves are not reported to
        // SchoolPagerListener.
        viewPager.setOnPageChangeListener(new SchoolPagerListener(this));
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		// Only the toolbar's up arrow is handled, by closing the screen; other items return false
		// and are left unconsumed.
		switch (menuItem.getItemId()) {
		
		    case android.R.id.home:
		    	
		    	finish();
		        return true;
		    default:
		    	
		        return false;
		}
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction transition) {
		
		// Moves the pager to the index of the selected action bar tab.
		viewPager.setCurrentItem(arg0.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		
	}
	
	/**
	 * FragmentStatePagerAdapter can destroy pages and rebuild them from saved state, and
	 * instantiateItem adjusts that restored Bundle.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int index) {
			
			// Index 0, labelled SAVED, gives SchoolAccountsFragment2; every other index gives
			// SchoolAccountsFragment. Each fragment gets an empty arguments Bundle.
			if (index == 0) {
				
				Fragment typedFragment = new SchoolAccountsFragment2();
				Bundle typedBundle = new Bundle();
				
				typedFragment.setArguments(typedBundle);
				return (SchoolAccountsFragment2) typedFragment;
			}
			else {
				
				Fragment typedFragment = new SchoolAccountsFragment();
				Bundle typedBundle = new Bundle();
				
				typedFragment.setArguments(typedBundle);
				return (SchoolAccountsFragment) typedFragment;
			}
		}
		
		@Override
		public Object instantiateItem (ViewGroup container, int position) {
		    
		    Object obj = super.instantiateItem(container, position);
		    //when the fragment is restored, set its saved state's classLoader to the one that loaded Fragment, 
		    //not the default PathClassLoader
		    try {
		        // Reads the Fragment field mSavedFragmentState by reflection. If it is missing, not a
		        // Bundle, or not accessible, the exception is swallowed and the fragment is
		        // returned untouched.
		        Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
		        f.setAccessible(true);
		        Bundle b = (Bundle) f.get((Fragment) obj);
		        // A null Bundle means the fragment is new rather than restored, so there is
		        // nothing to adjust.
		        if (b != null) {b.setClassLoader(Fragment.class.getClassLoader());}
		    } catch (Exception e) {
		    }
		    return obj;
		}
		
		@Override
		public float getPageWidth(int position) {
			
	        // Each page spans the full width of the pager.
	        return 1f; 
	    }
		
		@Override
	    public CharSequence getPageTitle(int position) {
	        
	        return titleForTab(UserSchoolsActivity.this, position);
	    }
		
		@Override
		public int getCount() {
			// Fixed at two pages; getTabLabel and updateTabStyles only distinguish positions 0 and
			// 1.
			return 2;
		}
	}
}
