package ke.co.hfgroup.android;

import a.a.k.a_2;
import a.a.k.d0;
import a.a.k.n;
import a.j.a.d_2;
import a.j.a.i;
import a.j.a.r;
import a.j.a.s;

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
import app.mobile.banking.ui.ProductTab;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;

/**
 * Tabbed product screen with one ProductDetailsFragment for each entry in the static tabs list.
 */
public class BiasharaSmartTabbedActivity extends n implements a_2.e_2 {
	
	public a_2 ab;
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout = null;
	public ProductsPagerAdapter pagerAdapter;
	/**
	 * Static and filled outside this class before launch. The adapter takes its count from it, so
	 * an empty list gives no tabs.
	 */
	public static ArrayList<ProductTab> tabs = new ArrayList<ProductTab>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		setContentView(R.layout.mortgage_activity);
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		a(myToolbar);
		ab = o();
		ab.g(true);
		ab.c(true);
		ab.a(Html.fromHtml("<font color='#ffffff'>" + "Products" + "</font>"));
		pagerAdapter = new ProductsPagerAdapter(h());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		tabLayout.setContentDescription(0, "Properties");
		tabLayout.setContentDescription(1, "Office");
		tabLayout.setContentDescription(2, "Land");
		Resources res = getResources();
		tabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new ViewPager.j() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void b(int position) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					// position indexes the same tabs list that the adapter uses.
					tabLayout.announceForAccessibility(tabs.get(position).title);
				}

			}

			@Override
			public void a(int arg0) {
			}

			@Override
			public void a(int arg0, float arg1, int arg2) {

			}
		});
		for (int i = 0; i < pagerAdapter.a(); i++) {
		}
		UiHelper.setPagingEnabled(viewPager, true);
	}
	
	public class ProductsPagerAdapter extends r {

		public ProductsPagerAdapter(i fm) {
			super(fm);
		}
		@Override
		public float b(int position) {
			// Each page takes the full pager width.
			return 1.0f;

		}
		@Override
		public d_2 c(int position) {
			d_2 fragment = new ProductDetailsFragment();
			Bundle args = new Bundle();
			// The key is upper-case "POS", not the "pos" that ArticleImagesActivity uses.
			args.putInt("POS", position);
			fragment.l(args);
			return fragment;
		}

		@Override
		public int a() {
			return tabs.size();
		}
		
		@Override
		public CharSequence a(int position) {
			return tabs.get(position).title;
		}
		@Override
		public Object a(ViewGroup container, int position) {
			// If the reflection fails, the item is returned as is.
			Object result = super.a(container, position);
			// Give the fragment's saved state bundle the fragment class loader
			try {
				Field field = d_2.class
						.getDeclaredField("c");
				field.setAccessible(true);
				Bundle args = (Bundle) field.get(result);
				if (args != null) {
					args.setClassLoader(d_2.class
							.getClassLoader());
				}
			} catch (Exception e) {

			}
			return result;
		}
	}

	@Override
	public void a(a_2.d_2 tab,
			s ft) {
	}

	@Override
	public void b(a_2.d_2 tab,
			s ft) {
		viewPager.setCurrentItem(((d0.e_2) tab).e);
	}

	@Override
	public void c(a_2.d_2 tab,
			s ft) {
	}
	
	/**
	 * Items other than Up return false without calling super, so they are left unhandled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return false;
	}
	

}
