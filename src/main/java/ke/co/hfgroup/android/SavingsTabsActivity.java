/*
 * Hosts a two-page savings pager headed by two custom links instead of a tab strip. The adapter
 * serves page 0 from nyumbaYanguFragment and page 1 from fixedSavingsFragment. instantiateItem
 * writes back whatever instance the fragment manager attached, so those fields track the live
 * pages. highlightTab restyles the links from both link clicks and the page change listener,
 * keeping header and page in step. A static needsRestart flag, when true at onResume, is cleared
 * and the activity is recreated from its own intent.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ui.AccountSearchFragment;
import app.ui.AccountSettingsFragment;
import app.ui.TargetSavingsFragment2;
import app.log.UiHelper;
import androidx.appcompat.app.ActionBar;

public class SavingsTabsActivity extends AppCompatActivity {

	public TextView quotesText,newQuoteText; 
	public Typeface typeface;
	public ViewPager viewPager;
	public RelativeLayout quotesLink,newQuoteLink;
	/**
	 * Static, so any code can set it. It is read and cleared only in onResume.
	 */
	public static boolean needsRestart = false;
	/**
	 * Holds the page 1 fragment, replaced by instantiateItem with the instance actually attached.
	 */
	public TargetSavingsFragment2 fixedSavingsFragment;
	public ActionBar actionBar;
	public SavingsPagerAdapter pagerAdapter;
	public AccountSearchFragment nyumbaYanguFragment;
	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.savings_tab_activity);
		
		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 TextView tt = (TextView) toolbar.findViewById(R.id.toolbar_title);
			tt.setTypeface(typeface);
			toolbar.setBackgroundResource(android.R.color.transparent);
			tt.setText("Savings");
			setSupportActionBar(toolbar); 
			
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
			
			
		
		newQuoteLink = (RelativeLayout) findViewById(R.id.link_new_quotes);
		quotesLink = (RelativeLayout) findViewById(R.id.link_qoutes);

		newQuoteText = (TextView) findViewById(R.id.txt_new_quote);
		quotesText = (TextView) findViewById(R.id.txt_qoutes);

		TextView newquoteseparator = (TextView) findViewById(R.id.separator_new_qoute);
		TextView quotesseparator = (TextView) findViewById(R.id.separator_qoute);

		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		
		 // Initial instances returned by getItem on first use. After recreation, instantiateItem
		 // replaces them with the restored fragments.
		 fixedSavingsFragment = new TargetSavingsFragment2();
	      
	      AccountSettingsFragment tf=new AccountSettingsFragment();
		nyumbaYanguFragment = new AccountSearchFragment ();
		
		newQuoteText.setTypeface(typeface);
		quotesText.setTypeface(typeface);
		
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new SavingsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		UiHelper.setPagingEnabled(viewPager, true);
		// With only two pages, this limit keeps both fragments alive, so swiping never tears one
		// down.
		viewPager.setOffscreenPageLimit(3);
		
		
		// The listener field is initialised at construction, so it is already non-null here.
		viewPager.addOnPageChangeListener(viewChangeListener);
		
		
		// By Default, show new quotes link
		viewPager.setCurrentItem(0);
		// Styled directly because setCurrentItem on an unchanged item does not fire
		// onPageSelected.
		highlightTab(0);
		
		newQuoteLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hightlight current tab
				
				viewPager.setCurrentItem(0);
				// Styled here and again by the listener when the page actually changes. Both calls
				// set the same state.
				highlightTab(0);
			}
		});
		
		quotesLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hightlight current tab
				
				viewPager.setCurrentItem(1);
				highlightTab(1);
			}
		});

		// Opens a separate TargetSavingsActivity instead of switching pages.
		findViewById(R.id.link_fixed_savings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SavingsTabsActivity.this, TargetSavingsActivity.class));
			}
		});
		
	}
	
	@TargetApi(11)
	public void restartActivity(){

		// Reuses the current intent so the new instance receives the same extras. The zero
		// transitions keep the swap unanimated.
		Intent refreshintent = getIntent();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			overridePendingTransition(0, 0);

		finish();

		startActivity(refreshintent);
	}
	
	
	
	public void refreshFragment(){
		// Targets whichever page 1 fragment is attached, since instantiateItem keeps this field
		// current. Before page 1 is instantiated, it is the instance built in onCreate.
		fixedSavingsFragment.checkPasscode();
	}
	



	

	/**
	 * Changing tab text colour and background depending on the selected position
	 * */
	public final void highlightTab(int position) {
		// Position 0 gives the first link white text and the selected background. Every other
		// position selects the second link using the alt drawables.
		if (position == 0) {
			newQuoteText.setTextColor(this.getResources().getColor(android.R.color.white));
			quotesText.setTextColor(this.getResources().getColor(R.color.theme_color_2));
			newQuoteLink.setBackgroundResource(R.drawable.tab_savings_selected);
			quotesLink.setBackgroundResource(R.drawable.tab_savings_unselected);
		} else {
			newQuoteText.setTextColor(this.getResources().getColor(R.color.theme_color_2));
			quotesText.setTextColor(this.getResources().getColor(android.R.color.white));
			newQuoteLink.setBackgroundResource(R.drawable.tab_savings_unselected_alt);
			quotesLink.setBackgroundResource(R.drawable.tab_savings_selected_alt);
		}
	}

	

	/**
	 * Only onPageSelected acts, so the header follows swipes as well as link clicks.
	 */
	ViewPager.OnPageChangeListener viewChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			highlightTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * 0 returns "Nyumba Yangu"; any other position returns "Fixed Savings".
	 */
	public final String tabTitle(int position) {
		if (position == 0)
		return "Nyumba Yangu";
		return "Fixed Savings";
	}
	
	public class SavingsPagerAdapter extends FragmentStatePagerAdapter {

		public SavingsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public CharSequence getPageTitle(int position)
        {
            return tabTitle(position);
        }
		
		@Override
		public Fragment getItem(int i) {
			// Creates a fragment only when the field is null, so repeated calls return the same
			// object held in the field.
			Fragment fragment = null;
			switch (i) {
			case 0:
				if(nyumbaYanguFragment == null)
					nyumbaYanguFragment = new AccountSearchFragment ();
				fragment = nyumbaYanguFragment;
				break;
			default:
				if(fixedSavingsFragment == null)
					fixedSavingsFragment = new TargetSavingsFragment2();
				fragment = fixedSavingsFragment;
				break;
			}
			  return fragment;
		}
		@Override
		public int getCount() {
			// Fixed at two. tabTitle and highlightTab treat every nonzero position as the second
			// page.
			return 2;
		}

		@Override
		public float getPageWidth(int position) {
			return 1f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the fields on the attached instances, including those restored by the manager.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// The casts hold because getItem returns an AccountSearchFragment only for position 0
			// and a TargetSavingsFragment2 for all others.
			if (position == 0)
				nyumbaYanguFragment = (AccountSearchFragment) fragment;
			else
				fixedSavingsFragment = (TargetSavingsFragment2) fragment;
			return fragment;
		}
	}
	@TargetApi(11)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default: 
			return super.onOptionsItemSelected(item);
		}
	}



	@Override
	public void onResume() {

		super.onResume();
		// Cleared before restarting so the new instance's onResume does not restart again.
		if(needsRestart){

			needsRestart = false;
			restartActivity();
		}
	}
}
