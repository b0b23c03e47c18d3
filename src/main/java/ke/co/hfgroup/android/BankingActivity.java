/*
 * Shows the "MyKash" screen with three swipeable service tabs: PAY, BORROW and SAVE. onCreate
 * first builds a GoogleApiClient managed by this activity and asks for an App Invite invitation,
 * whose result goes to BankingCallbackListener. The serviceTabs list then drives three things:
 * which fragment TabsPagerAdapter makes for each page, the SlidingTabLayout labels and content
 * descriptions, and the tab icons. createTabView styles each tab view after the pager is attached.
 * The page listener swaps icons on every page change, and the static initialTab picks the starting
 * page.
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
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.ui.AccountEntry;
import app.ui.BankingCallbackListener;
import app.ui.LoanRepayFragment;
import app.ui.SavingsFragment;
import app.ui.ServicesFragment;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;
import androidx.core.content.ContextCompat;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;

public class BankingActivity extends AppCompatActivity implements
		ActionBar.TabListener, GoogleApiClient.OnConnectionFailedListener {

	public ActionBar ab;
	public ViewPager viewPager;
	public TabsPagerAdapter mAdapter;
	public SlidingTabLayout slidingTabLayout = null;
	public Typeface tf;

	/**
	 * Static, so it can be set before launch. Read at the end of onCreate to choose the first page
	 * shown (0 PAY, 1 BORROW, 2 SAVE).
	 */
	public static int initialTab = 0;
	/**
	 * List order is tab order. The page listener and createTabView use each entry's activeIcon for
	 * the selected tab and its sortOrder value as the drawable for unselected tabs.
	 */
	public ArrayList<AccountEntry> serviceTabs = new ArrayList<AccountEntry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.theme_color_blue_darker));
		}
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		Typeface tfRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		MyApplication app = (MyApplication) getApplication();

		// Create an instance of GoogleAPIClient.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
				this);
		// enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
		// sends unresolved connection errors to onConnectionFailed.
		builder.enableAutoManage(this, this);
		builder.addApi(AppInvite.API);
		GoogleApiClient googleApiClient = builder.build();
		// The false argument asks the API not to launch the invitation's deep link itself; the
		// callback gets this activity instead.
		AppInvite.AppInviteApi.getInvitation(
				googleApiClient, this, false).setResultCallback(
				new BankingCallbackListener(this));
		setContentView(R.layout.tabbed_layout_alt);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView ttv = (TextView) myToolbar.findViewById(R.id.toolbar_title);
		ttv.setTypeface(tf);
		ttv.setText("MyKash");
		myToolbar.setBackgroundResource(R.color.theme_color_blue);
		setSupportActionBar(myToolbar);

		ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		// typeCode 1, 2 and 3 select ServicesFragment, LoanRepayFragment and SavingsFragment in
		// TabsPagerAdapter.
		serviceTabs.add(new AccountEntry(1, "PAY", "lipa",
				R.drawable.service_tab_lipa_active_alt,
				R.drawable.service_tab_lipa_inactive));
		serviceTabs.add(new AccountEntry(2, "BORROW", "loans",
				R.drawable.service_tab_loans_active_alt,
				R.drawable.service_tab_loans_inactive));
		serviceTabs.add(new AccountEntry(3, "SAVE", "save",
				R.drawable.service_tab_save_active_alt,
				R.drawable.service_tab_save_inactive));
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(mAdapter);

		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setCustomTabView(R.layout.tab_view_image_alt,
				android.R.id.text1);
		// The content descriptions are set by index 0 to 2, so all three entries must already be
		// in serviceTabs.
		slidingTabLayout.setContentDescription(0, serviceTabs.get(0).label);
		slidingTabLayout.setContentDescription(1, serviceTabs.get(1).label);
		slidingTabLayout.setContentDescription(2, serviceTabs.get(2).label);
		Resources res = getResources();
		slidingTabLayout.setSelectedIndicatorColors(res
				.getColor(R.color.tab_selected_strip_alt_2));
		slidingTabLayout.setDistributeEvenly(true);
		// createTabView runs after this call and reads the tab views found under the layout's
		// first child.
		slidingTabLayout.setViewPager(viewPager);
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onPageSelected(int pos) {
						// announceForAccessibility only exists from Jelly Bean.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							slidingTabLayout.announceForAccessibility(serviceTabs
									.get(pos).label);
						}
						// The three tab views are fetched by index under the layout's first child,
						// so this listener assumes exactly three tabs.
						RelativeLayout relativeLayoutChild1 = (RelativeLayout) ((ViewGroup) slidingTabLayout
								.getChildAt(0)).getChildAt(0);
						RelativeLayout relativeLayoutChild2 = (RelativeLayout) ((ViewGroup) slidingTabLayout
								.getChildAt(0)).getChildAt(1);
						RelativeLayout relativeLayoutChild3 = (RelativeLayout) ((ViewGroup) slidingTabLayout
								.getChildAt(0)).getChildAt(2);

						TextView tv1 = (TextView) relativeLayoutChild1
								.findViewById(android.R.id.text1);
						TextView tv2 = (TextView) relativeLayoutChild2
								.findViewById(android.R.id.text1);
						TextView tv3 = (TextView) relativeLayoutChild3
								.findViewById(android.R.id.text1);

						ImageView img1 = (ImageView) relativeLayoutChild1
								.findViewById(R.id.tabimage);
						ImageView img2 = (ImageView) relativeLayoutChild2
								.findViewById(R.id.tabimage);
						ImageView img3 = (ImageView) relativeLayoutChild3
								.findViewById(R.id.tabimage);

						// Only the selected tab shows its active icon
						switch (pos) {
						case 0:
							img1.setImageResource(serviceTabs.get(0).activeIcon);
							img2.setImageResource(serviceTabs.get(1).sortOrder);
							img3.setImageResource(serviceTabs.get(2).sortOrder);

							break;
						case 1:
							img1.setImageResource(serviceTabs.get(0).sortOrder);
							img2.setImageResource(serviceTabs.get(1).activeIcon);
							img3.setImageResource(serviceTabs.get(2).sortOrder);

							break;
						case 2:
							img1.setImageResource(serviceTabs.get(0).sortOrder);
							img2.setImageResource(serviceTabs.get(1).sortOrder);
							img3.setImageResource(serviceTabs.get(2).activeIcon);

							break;
						// Any other position marks the middle tab active, as case 1 does.
						default:
							img1.setImageResource(serviceTabs.get(0).sortOrder);
							img2.setImageResource(serviceTabs.get(1).activeIcon);
							img3.setImageResource(serviceTabs.get(2).sortOrder);
						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
				});
		// Sets each tab's label, font, letter spacing and unselected icon.
		for (int i = 0; i < mAdapter.getCount(); i++)
			createTabView(i);
		// Moving to page 1 first makes the move to initialTab a real page change whenever
		// initialTab is not 1. That lets a page-selected event set the start page's icons; with
		// initialTab 0 the pager goes 0 → 1 → 0.
		viewPager.setCurrentItem(1);
		viewPager.setCurrentItem(initialTab);
		UiHelper.setPagingEnabled(viewPager, true);
	}

	/**
	 * typeCode 2 gives LoanRepayFragment and 3 gives SavingsFragment. Any other code gives
	 * ServicesFragment with that code as "SVCCATID", so PAY passes 1.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// FragmentPagerAdapter calls getItem only when no fragment for that page exists yet in
			// the manager, so each call builds a new instance.
			if (serviceTabs.get(index).typeCode == 2) {
				return new LoanRepayFragment();
			} else if (serviceTabs.get(index).typeCode == 3) {
				return new SavingsFragment();
			} else {
				int closureTypeCode = serviceTabs.get(index).typeCode;
				Fragment agt = new ServicesFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("SVCCATID", closureTypeCode);
				agt.setArguments(bundle);
				return agt;
			}
		}

		@Override
		public int getCount() {
			// get item count - equal to number of tabs
			return serviceTabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return serviceTabs.get(position).label;
		}

		@Override
		public float getPageWidth(int position) {
			// Each page fills the full pager width.
			return 1.0f;

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reflection reads Fragment's private saved-state bundle and sets its class loader so
			// its contents can be unmarshalled. If the field is missing or inaccessible, the
			// exception is logged and the page is returned unchanged.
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
				UiHelper.logConcatException(
						"Could not get mSavedFragmentState field: ", e);
			}
			return result;
		}
	}

	/**
	 * Styles the tab view at the given index and returns it. It must run after the tab views exist
	 * under slidingTabLayout.
	 */
	public RelativeLayout createTabView(final int position) {
		String mtalif = serviceTabs.get(position).label;

		final RelativeLayout relativeLayoutChild1 = (RelativeLayout) ((ViewGroup) slidingTabLayout
				.getChildAt(0)).getChildAt(position);
		TextView tv1 = (TextView) relativeLayoutChild1
				.findViewById(android.R.id.text1);
		ImageView img1 = (ImageView) relativeLayoutChild1
				.findViewById(R.id.tabimage);
		tv1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the label are forwarded to the tab's parent layout. Returning false
				// lets the TextView still handle the same event.
				relativeLayoutChild1.onTouchEvent(event);
				return false;
			}
		});
		tv1.setText(mtalif);
		img1.setImageResource(serviceTabs.get(position).sortOrder);
		tv1.setTypeface(tf);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setLetterSpacing exists only from Lollipop.
			tv1.setLetterSpacing((float) 0.1);
		}

		return relativeLayoutChild1;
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
	public void onConnectionFailed(ConnectionResult connectionResult) {
		String helpText = "onConnectionFailed:" + connectionResult;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes this screen and returns to the previous activity in the stack.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
