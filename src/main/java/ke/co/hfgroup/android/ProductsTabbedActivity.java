/*
 * Shows a tabbed list of product categories. onCreate builds the categories list from the session
 * country code and the static mode. A pager adapter then turns each entry into a
 * ProductListFragment page, and a sliding tab strip shows one tab per entry. That list alone
 * drives page count, page titles, fragment arguments, tab labels and accessibility announcements,
 * so every index used by them must stay below its size. The static title and mode are read on each
 * onCreate, so a value assigned before launch applies to the next instance.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ui.CategoryItem;
import app.ui.ProductListFragment;
import app.log.UiHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;
import androidx.appcompat.app.ActionBar;

public class ProductsTabbedActivity extends AppCompatActivity implements ActionBar.TabListener {

	public Typeface typeface;
	public SlidingTabLayout tabLayout = null;
	public ViewPager viewPager;
	public ProductsPagerAdapter pagerAdapter;
	public ActionBar actionBar;
	/**
	 * Static, so an assignment made anywhere persists across instances and is read at the next
	 * onCreate.
	 */
	public static String title = "Products";
	public static int defaultMode = 1;
	/**
	 * Starts at defaultMode (1). onCreate treats 1 as the Accounts, Cards and Loans set, and any
	 * other value as the Micro, SME, Agri and Corporate style set.
	 */
	public static int mode = defaultMode;

	/**
	 * Filled once per instance in onCreate. Its order fixes page order and its size is the
	 * adapter's page count.
	 */
	public ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
	public MyApplication app;

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// Keeps the pager in step with an action bar tab selection by matching indexes.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		// Colours the status bar only on API 21 and above, where Window.setStatusBarColor exists.
		// The draws-system-bar flag must be set for that colour to show.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}

		app = (MyApplication) getApplication();

		setContentView(R.layout.mortgage_activity);
		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);	
		TextView tt = (TextView) toolbar.findViewById(R.id.toolbar_title);
		tt.setTypeface(typeface);
		tt.setText(title);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);

				// countryCode must be non-null because equals is called on it. Each branch uses
				// its own ids. In mode 1 it makes three addEntry calls, and in other modes two to
				// four segment calls. For example, code "257" with mode 2 calls addEntry only for
				// SME and Corporate. Any unmatched code, including an empty one, falls to the last
				// branch with ids 1 to 3 or 51 to 54.
				if (app.getSession().countryCode.equals("250")) 
				{

					if (mode== 1) 
					{
					UiHelper.addEntry(2501,"Accounts", "",categories);
					UiHelper.addEntry(2502,"Cards","",categories);
					UiHelper.addEntry(2503,"Loans","",categories);
					}
					else
					{

						UiHelper.addEntry(25051,"Micro","",categories);
						UiHelper.addEntry(25052,"SME","",categories);
						UiHelper.addEntry(25053,"Agri","",categories);
						UiHelper.addEntry(25054,"Corporate","",categories);

					}

				
				}
			   
				else if (app.getSession().countryCode.equals("257")) 
				{

					if (mode== 1) 
					{
					UiHelper.addEntry(2571,"Accounts", "",categories);
					UiHelper.addEntry(2572,"Cards","",categories);
					UiHelper.addEntry(2573,"Loans","",categories);
					}
					else
					{

						UiHelper.addEntry(25752,"SME","",categories);
						UiHelper.addEntry(25754,"Corporate","",categories);
					}

				}
				
				else if(app.getSession().countryCode.equals("255"))
				{

					if (mode== 1) 
					{
					UiHelper.addEntry(2551,"Accounts", "",categories);
					UiHelper.addEntry(2552,"Cards","",categories);
					UiHelper.addEntry(2553,"Loans","",categories);
					}
					else
					{

						UiHelper.addEntry(25552,"SME","",categories);
						UiHelper.addEntry(25554,"Corporate","",categories);
					}

				
				}
				else if (app.getSession().countryCode.equals("256"))
				{

					if (mode== 1) 
					{
					UiHelper.addEntry(2561,"Accounts", "",categories);
					UiHelper.addEntry(2562,"Cards","",categories);
					UiHelper.addEntry(2563,"Loans","",categories);
					}
					else
					{

						UiHelper.addEntry(25652,"SME","",categories);
						UiHelper.addEntry(25653,"Agri","",categories);
						UiHelper.addEntry(25654,"Corporate","",categories);
					}

				}
				else {
					if (mode== 1) 
					{
						UiHelper.addEntry(1,"Accounts","",categories);
						UiHelper.addEntry(2,"Cards","",categories);
						UiHelper.addEntry(3,"Loans","",categories);			
					}

					else
					{

						UiHelper.addEntry(51,"Micro","",categories);
						UiHelper.addEntry(52,"SME","",categories);
						UiHelper.addEntry(53,"Agri","",categories);
						UiHelper.addEntry(54,"Corporate","",categories);

					}
				}

		// Created only after categories is filled, since getCount reads its size.
		pagerAdapter = new ProductsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.tab_view_products, android.R.id.text1);
        
		// createTabView later sets each tab's text1 view to the category name at the same index.
		tabLayout.setTabTitle(0,"Properties");
		tabLayout.setTabTitle(1,"Office");
		tabLayout.setTabTitle(2,"Land");

		tabLayout.setSelectedIndicatorColors(this.getResources().getColor(R.color.tab_selected_strip_alt));
		tabLayout.setDistributeEvenly(true);

		// Setting the ViewPager For the SlidingTabsLayout
		tabLayout.setViewPager(viewPager);


		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@TargetApi(16)
			@Override
			public void onPageSelected(int position) {

				// announceForAccessibility exists from API 16, hence the guard. The spoken text is
				// the category name at the selected index.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					tabLayout.announceForAccessibility(categories.get(position).name);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		// Runs after setViewPager because createTabView fetches tab views from the strip by index.
		// It makes one call per page.
		for (int i = 0; i <  pagerAdapter.getCount(); i++) {
			createTabView(i);
		}
		UiHelper.setPagingEnabled(viewPager, true);
	}

	public RelativeLayout createTabView(final int position) {

		// Treats the tab layout's first child as the strip and its child at the same index as the
		// tab. The custom tab layout's root must be a RelativeLayout holding android.R.id.text1,
		// or the casts and lookup fail.
		final String text = categories.get(position).name;
		ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
		final RelativeLayout tabView = (RelativeLayout) slidingTabStrip.getChildAt(position);
		final TextView money = (TextView) tabView.findViewById(android.R.id.text1);
		// Forwards each touch on the label to the tab container. It returns false so the label's
		// own touch handling still runs.
		money.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				tabView.onTouchEvent(event);
				return false;
			}
		});
		money.setText(text);
		money.setTypeface(typeface);
		return tabView;

	}

	/**
	 * FragmentPagerAdapter only calls getItem when the fragment manager has no fragment for that
	 * position yet. Page content is therefore fixed by categories at first creation.
	 */
	public class ProductsPagerAdapter extends FragmentPagerAdapter {

		public ProductsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			// Each call builds a fresh fragment, so everything the page knows about its category
			// arrives through the CATID, CATIMG and CATNAME arguments.
			int cat = categories.get(position).id;
			String catItem = categories.get(position).name;
			String img = categories.get(position).image;

			Fragment tab1 = new ProductListFragment();
			// pass product category id, image and name
			Bundle args = new Bundle();
			args.putInt("CATID", cat);
			args.putString("CATIMG", img);
			args.putString("CATNAME", catItem);
			tab1.setArguments(args);
			return tab1;
		}

		@Override
		public float getPageWidth(int position) {
			// Each page fills the full pager width.
			return 1f;
		}

		@Override
		public int getCount() {
			// get item count - equal to number of tabs
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).name;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Fragment's field mSavedFragmentState is looked up by name, and its Bundle, when present, gets Fragment's
			// class loader before it is unparceled. If the lookup fails, the catch logs it and the
			// page is still returned.
			final Object result = super.instantiateItem(container, position);

			// Any reflection failure, such as NoSuchFieldException when the field does not exist,
			// lands in the catch, so page creation never fails here.
			try {

				final Field mSavedFragmentState = Fragment.class
						.getDeclaredField("mSavedFragmentState");

				mSavedFragmentState.setAccessible(true);

				final Bundle savedFragmentState = (Bundle) mSavedFragmentState
						.get(result);

				if (savedFragmentState != null) {
					savedFragmentState.setClassLoader(Fragment.class
							.getClassLoader());
				}
			} catch (final Exception e) {
                UiHelper.logConcatException("Could not get mSavedFragmentState field: ",e);
			}

			return result;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// Up navigation just finishes. Other items return false without calling super.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return false;
		}
	}
}
