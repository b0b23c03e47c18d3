/*
 * Shows video playlists as ViewPager pages, one VideosFragment per entry in the static playlists
 * list, with a SlidingTabLayout for the titles. onCreate first asks for an app invitation through
 * a GoogleApiClient and hands the result to VideosCallback. It then rebuilds playlists from the
 * session's country code before creating the adapter, because getCount, getPageTitle and the
 * accessibility listener all read that list. Each fragment receives only its index, stored under
 * PLAYLISTPOSITION. Connection failures of the API client are only logged.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.videos.VideosFragment;
import app.ui.TrimmedPair;
import app.ui.VideosCallback;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.ArrayList;

import widget.SlidingTabLayout;

public class VideosActivity extends AppCompatActivity implements ActionBar.TabListener, GoogleApiClient.OnConnectionFailedListener {
	
	public ActionBar actionBar;
	public MyApplication app;
	public PlaylistPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public SlidingTabLayout slidingTabs = null;
    
    /**
     * Static list shared by every instance; each entry's value is used as the tab title. It is
     * cleared and refilled in each onCreate, so a newer instance replaces the contents for all
     * readers.
     */
    public static ArrayList<TrimmedPair> playlists = new ArrayList<TrimmedPair>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			
			Window window = getWindow();		
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		// enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
		// sends unresolved connection errors to onConnectionFailed.
		builder.enableAutoManage(this, this);
		builder.addApi(AppInvite.API);
		GoogleApiClient mGoogleApiClient = builder.build();		
        GoogleApiClient mApiClient = mGoogleApiClient;
		AppInviteApi inviteApi = AppInvite.AppInviteApi;
			
		// false means no deep link is launched automatically; VideosCallback receives the result.
		inviteApi.getInvitation(mApiClient, this, false).setResultCallback(new VideosCallback(this));
		
		setContentView(R.layout.mortgage_activity);
		
		app = (MyApplication) getApplication();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Videos");

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		// Clearing first stops the entries from an earlier onCreate from being added a second
		// time.
		playlists.clear();
		TrimmedPair latestTp = new TrimmedPair("", "Latest");
		TrimmedPair promotionsTp = new TrimmedPair("PLHQda196tCzIezG5dVU-4LJubDkv8LbOD", "Promotions");
		TrimmedPair adverts = new TrimmedPair("PLHQda196tCzInQ1mI_iuWNq056pq6vbNE".trim(), "Adverts".trim());
		TrimmedPair howToTp = new TrimmedPair("PLHQda196tCzLBhPRHOMerNLvpzWWkfkk3", "How To");
		TrimmedPair rallyTp = new TrimmedPair("PLHQda196tCzIcZR6E5H4uD1Frp9Tpa0qV", "Rally");
		TrimmedPair newsTp = new TrimmedPair("PLHQda196tCzKFPLRukAOPftwJIVgD3Zc8", "News");
		
		// For these four country codes the Promotions entry is left out, which gives four pages;
		// any other code gives five. countryCode must not be null, since equals is called on it.
		if (app.getSession().countryCode.equals("250") ||
				app.getSession().countryCode.equals("256") ||
				app.getSession().countryCode.equals("255") ||
				app.getSession().countryCode.equals("257")) {
			
			playlists.add(latestTp);
			playlists.add(howToTp);
			playlists.add(rallyTp);
			playlists.add(newsTp);
		}
		else {
			
			playlists.add(latestTp);
			playlists.add(promotionsTp);
			playlists.add(howToTp);
			playlists.add(rallyTp);
			playlists.add(newsTp);
		}
		
		// Created only after playlists is filled, because getCount reads its size.
		pagerAdapter = new PlaylistPagerAdapter(getSupportFragmentManager());
		
		viewPager.setAdapter(pagerAdapter);
		
		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        
        // Sets each tab's accessibility description to its playlist title, matched by index.
        for (int i = 0; i < playlists.size(); i++) {
        	
        	slidingTabs.setContentDescription(i, playlists.get(i).value);
        }
        
        Resources res = getResources();
        
        int tabSelectedIndicatorStrip = res.getColor(R.color.tab_selected_strip);
        slidingTabs.setSelectedIndicatorColors(tabSelectedIndicatorStrip);

        slidingTabs.setDistributeEvenly(true);
        
        slidingTabs.setViewPager(viewPager);
        
        // Page selections are announced through VideoPlaylistListener, defined below.
        slidingTabs.setOnPageChangeListener(new VideoPlaylistListener());
        
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
		}
			
		UiHelper.setPagingEnabled(viewPager, true);
	}
	
	// GoogleApiClient.OnConnectionFailedListener
	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Logged under the VideosActivity tag; there is no retry and no message to the user.
        String connectionFailedMessage = "onConnectionFailed:" + connectionResult;
        Log.w("VideosActivity", connectionFailedMessage);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		// Only the up arrow is handled, by finishing; other items return false so they stay
		// unconsumed.
		switch (menuItem.getItemId()) {
		
		    case android.R.id.home:
		    	finish();
		        return true;
		    default:
		        return false;
		}
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {}

	@Override
	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction transaction) {
		// Moves the pager to the index of the selected action bar tab.
		viewPager.setCurrentItem(arg0.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {}
	
	/**
	 * Announces the title of each newly selected page to accessibility services and ignores scroll
	 * events.
	 */
	public class VideoPlaylistListener implements ViewPager.OnPageChangeListener {
        
        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPageSelected(int position){
            
            // announceForAccessibility exists only from API 16. The position indexes playlists the
            // same way the adapter does.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                
                slidingTabs.announceForAccessibility(playlists.get(position).value);
            }
        }
    }
	
	/**
	 * Count and titles are read live from playlists, so the list's size must not change while the
	 * pager shows it unless the adapter is notified.
	 */
	public class PlaylistPagerAdapter extends FragmentStatePagerAdapter {
		
		public PlaylistPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public float getPageWidth(int position) {
			
	        return 1f; 
	    }
		
		@Override
		public Fragment getItem(int index) {
			
			Fragment typedFragment = new VideosFragment();
			Bundle typedBundle = new Bundle();
			// The page index is the only argument passed to the fragment.
			typedBundle.putInt("PLAYLISTPOSITION", index);
			
			typedFragment.setArguments(typedBundle);
			
			return (VideosFragment) typedFragment;
		}
		
		@Override
		public Object instantiateItem (ViewGroup container, int position) {
		    
		    Object obj = super.instantiateItem(container, position);
		    
		    //when the fragment is restored, set its saved state's classLoader to the one that loaded Fragment, 
		    //not the default PathClassLoader
		    try {
		        // Same reflective read of mSavedFragmentState as elsewhere. Here a failure is logged and the
		        // fragment is still returned.
		        Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
		        f.setAccessible(true);
		        Bundle b = (Bundle) f.get((Fragment) obj);
		        if (b != null) {b.setClassLoader(Fragment.class.getClassLoader());}
		    } catch (Exception e) {
		        UiHelper.logConcatException("Could not get mSavedFragmentState field: ", e);
		    }
		    
		    return obj;
		}
		
		@Override
		public int getCount() {
			
			// Four or five pages, depending on which branch in onCreate filled the list.
			return playlists.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			return playlists.get(position).value;
		}
	}
	
}
