/*
 * Shows products as swipeable tabs. There is one page per entry in the static tabs list, which
 * must be filled before launch. Each page is a ProductDetailsFragment that receives its index as
 * "POS". Tab titles and accessibility announcements come from each entry's title. The tab content
 * descriptions, however, are fixed strings for indices 0 to 2, independent of the list.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.ui.ProductDetailsFragment;
import app.ui.ProductItem;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;

public class BiasharaSmartTabbedActivity extends AppCompatActivity implements ActionBar.TabListener {
	
	public ActionBar ab;
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout = null;
	public ProductsPagerAdapter pagerAdapter;
	/**
	 * Shared static list read by getCount, getPageTitle and the page listener. ViewPager requires
	 * notifyDataSetChanged when its count changes, so the list should not change size while this
	 * screen is shown.
	 */
	public static ArrayList<ProductItem> tabs = new ArrayList<ProductItem>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		setContentView(R.layout.mortgage_activity);
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(Html.fromHtml("<font color='#ffffff'>" + "Products" + "</font>"));
		pagerAdapter = new ProductsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		// These descriptions are fixed by index and do not follow the titles in tabs.
		tabLayout.setContentDescription(0, "Properties");
		tabLayout.setContentDescription(1, "Office");
		tabLayout.setContentDescription(2, "Land");
		Resources res = getResources();
		tabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
		tabLayout.setDistributeEvenly(true);
		// Attached after setCustomTabView, so the tabs are built with the tab_indicator layout.
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onPageSelected(int position) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					// Reads the announced title from the static list at the selected index.
					tabLayout.announceForAccessibility(tabs.get(position).title);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
		}
		UiHelper.setPagingEnabled(viewPager, true);
	}
	
	public class ProductsPagerAdapter extends FragmentPagerAdapter {

		public ProductsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public float getPageWidth(int position) {
			return 1.0f;

		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ProductDetailsFragment();
			Bundle args = new Bundle();
			// The key is the upper-case "POS", which ProductDetailsFragment must read to know its
			// index in tabs.
			args.putInt("POS", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the static list, so an empty list gives a pager with no
			// pages.
			return tabs.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).title;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reflection sets the class loader on the fragment's private saved-state bundle. Any
			// failure here is ignored and the page is returned as is.
			Object result = super.instantiateItem(container, position);
			// Give the fragment's saved state bundle the fragment class loader
			try {
				Field field = Fragment.class
						.getDeclaredField("mSavedFragmentState");
				field.setAccessible(true);
				Bundle args = (Bundle) field.get(result);
				if (args != null) {
					args.setClassLoader(Fragment.class
							.getClassLoader());
				}
			} catch (Exception e) {

			}
			return result;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction ft) {
		// Moves the pager to the page matching the selected ActionBar tab.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes this screen and returns to the previous activity.
			finish();
			return true;
		default:
			break;
		}
		// Items other than home return false without calling super, which lets normal menu
		// handling, such as fragment handlers, continue.
		return false;
	}
	

}
