/*
 * Sets up a two-page product screen: a toolbar with an up button, a ViewPager fed by the inner
 * ProductsPagerAdapter, and a SlidingTabLayout attached to that pager. onCreate builds these in
 * order: status bar colour, layout, toolbar, pager adapter, then tabs. The tabs are attached with
 * setViewPager only after the pager already has its adapter. Tab labels, adapter page titles and
 * the accessibility announcement on page change all come from getTabName through tabTitleFor. Page
 * 0 is "Apply Now", shown by a ContactMeFragment, and page 1 is "Browse", shown by a
 * ProductsFragment2.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.ui.ContactMeFragment;
import app.ui.ProductsFragment2;

import java.lang.reflect.Field;

import widget.SlidingTabLayout;
import androidx.appcompat.app.ActionBar;

public class HFProductsActivity extends AppCompatActivity {
	
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout = null;
	public ProductsPagerAdapter pagerAdapter;
	public ActionBar actionBar;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// setStatusBarColor exists only from API 21, so older devices keep the default status bar.
    	// The draws-system-bar flag is what lets the window paint that colour.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {			
		    Window window = getWindow();			 
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		
		
        setContentView(R.layout.mortgage_activity);
        
        final MyApplication application = (MyApplication)getApplication();
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above. The up arrow enabled here
        // arrives in onOptionsItemSelected as android.R.id.home.
        actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setTitle("Products");
        
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        pagerAdapter = new ProductsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
		// Each tab is inflated from tab_indicator, and its label goes into the android.R.id.text1
		// view of that layout.
		tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		// Two tabs are added, one for each of the adapter's two pages, with labels taken from
		// getTabName.
		tabLayout.addTab(0, getTabName(0));
	    tabLayout.addTab(1, getTabName(1));
		
		final Resources res = getResources();
		tabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip_alt));
		tabLayout.setDistributeEvenly(true);
		
		
		tabLayout.setViewPager(viewPager);
		// Only onPageSelected does work; the scroll callbacks are left empty.
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						   
		    @Override
		    @TargetApi(16)
		    public void onPageSelected(final int position) {
		    	// announceForAccessibility needs API 16, hence the annotation. Selecting page 1,
		    	// for example, makes a screen reader speak "Browse".
		    	tabLayout.announceForAccessibility(tabTitleFor(HFProductsActivity.this, position));
		    }
		    
		    @Override
		    public void onPageScrollStateChanged(int state) {}
		    
		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		    
		});
		
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
		}
		
		UiHelper.setPagingEnabled(viewPager, true);
		
    }
	
	/**
	 * The tab listener and the adapter both call this static bridge, so every title comes from the
	 * same getTabName mapping.
	 */
	public static String tabTitleFor(final HFProductsActivity activity, final int position) {
		return activity.getTabName(position);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		// The up arrow closes the activity and returns true. Any other item returns false and is
		// left unconsumed.
		switch (item.getItemId()) {
		
		
			case android.R.id.home:
				finish();
				return true;
		
			default:
				return false;
				
		}
		
	}
	
	/**
	 * Only position 0 maps to "Apply Now". Every other value maps to "Browse", including
	 * out-of-range ones such as 5 or -1.
	 */
	public final String getTabName(final int position) {
		
		if (position == 0) return "Apply Now";
		
		return "Browse";
	}
	
	/**
	 * The class is inner, not static, so getPageTitle can reach the enclosing activity through
	 * HFProductsActivity.this.
	 */
	public class ProductsPagerAdapter extends FragmentPagerAdapter {
		
		
		public ProductsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
		    return HFProductsActivity.tabTitleFor(HFProductsActivity.this, position);
		}
		
		@Override
		public Fragment getItem(final int pos) {
			
			// Any position other than 0 gets a new ProductsFragment2 with an empty argument
			// bundle.
			if (pos == 0) {
				
				return new ContactMeFragment();
				
			}
			
			Fragment fragment = new ProductsFragment2();
			final Bundle args = new Bundle();
			fragment.setArguments(args);
			
			return fragment;
		}
		
		/**
		 * The count is fixed at two and must agree with the two tabs added in onCreate.
		 */
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // After the page object is created, the Bundle in field mSavedFragmentState declared on Fragment gets the
	        // class loader that loaded Fragment, so classes inside it resolve through that loader when
	        // it is read. A missing field, a denied access, a non-Bundle value or a non-Fragment page
	        // is only logged, and the page is returned as is.
	        Object obj = super.instantiateItem(container, position);
	        try {
		        Field mSavedFragmentStateField = Fragment.class.getDeclaredField("mSavedFragmentState");
		        mSavedFragmentStateField.setAccessible(true);
		        Bundle mSavedFragmentState = (Bundle)mSavedFragmentStateField.get(obj);
		        
		        if (mSavedFragmentState != null) {
		            mSavedFragmentState.setClassLoader(Fragment.class.getClassLoader());
		        }
		    } catch (Exception e) {
		    	UiHelper.logConcatException("Could not get mSavedFragmentState field: ", e);
		    }
	        return obj;
	     }
		
		/**
		 * A width of 1.0 makes each page fill the pager's full width.
		 */
		@Override
		public float getPageWidth(int position) {
			
			return  1.0f ;
		}
							
	}
	
}
