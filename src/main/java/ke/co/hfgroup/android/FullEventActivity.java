/*
 * Shows news and event items as swipeable full-screen pages. They are held in the static list
 * newsItems. onCreate first takes in any pending feed stored in shared preferences, which is
 * either a JSON array of events or the fields of a single alert. It clears those keys, rebuilds
 * newsItems and sets currentItem and selectedIndex, or finishes at once when nothing is left to
 * show. It then attaches a JazzyViewPager whose adapter makes a FullEventSlideFragment for each
 * position, and each fragment fills its views from newsItems at that position. The fragments also
 * use the typefaces and currentActivity, which onCreate sets before the adapter is attached, so
 * those statics must be set before any page is built. Swipes update the current item and log an
 * analytics event, and the share menu builds a link from the current item.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.videos.Video;
import com.squareup.picasso.Picasso;

import app.ui.AppUtils;
import app.ui.DynamicLinkListener;
import app.ui.HistoryItem;
import app.ui.UserProfile;

import com.renlelix.views.JazzyViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlenor.android.bank.video.YoutubePlayerViewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class FullEventActivity extends AppCompatActivity implements TextWatcher, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static list shared with the fragments, which index into it by page position. onCreate clears
     * and refills it only when a pending feed exists; otherwise it keeps whatever an earlier
     * screen left in it.
     */
    public static ArrayList<HistoryItem> newsItems = new ArrayList<>();
    public DisplayMetrics displayMetrics;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Item on screen. The toolbar title and the share link read it. It is set by onCreate, by
     * onPageSelected and by a tap on a page.
     */
    public static HistoryItem currentItem;
    public static boolean sliderReady;
    public static JazzyViewPager newsSlider;
    /**
     * Set in onCreate. The fragments use it as the Context for their intents and views.
     */
    public static Context currentActivity;
    public static FullEventPagerAdapter pagerAdapter;
    public static ActionBar actionBar;
    public Resources resources;
    /**
     * Page the pager opens on. It is 0 after a new feed is loaded, or the position a tapped page
     * stored.
     */
    public static int selectedIndex = 0;
    public static MyApplication app;
    public ToolbarWidgetWrapper toolbarHelper;
    public FirebaseAnalytics analytics;
    public EditText firstInput;
    public Button submitButton;
    public EditText secondInput;
    public static UserProfile imageRequests;
    /**
     * Created in onCreate before the adapter is set, so the fragments' onCreateView finds them
     * ready.
     */
    public static Typeface typefaceLight;
    public static Typeface typefaceRegular;
    public static Typeface typefaceMedium;
    
    /**
	 * The main fragment that powers the Full Event Activity.
	 */
	public static class FullEventSlideFragment extends Fragment {
		public View rootView;
		/**
		 * Index into newsItems taken from the "pos" argument, or -1 when the fragment has no
		 * arguments.
		 */
		public int position;
		public TextView titleView;
		public TextView subtitleView;
		public TextView dateView;
		public TextView summaryView;
		public TextView descriptionView;
		public TextView linkView;
		public TextView commentsLinkText;
        public TextView imageCountView;
		public ImageView eventImage;
		public ImageView playVideoButton;
		public ImageView fullScreenButton;
		public RelativeLayout commentsLinkLayout;

		@Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the pager adds the page view to its container itself.
			rootView = inflater.inflate(R.layout.news_slider, container, false);
            titleView = (TextView) rootView.findViewById(R.id.event_title);
            subtitleView = (TextView) rootView.findViewById(R.id.event_title_2);
            dateView = (TextView) rootView.findViewById(R.id.event_date);
            summaryView = (TextView) rootView.findViewById(R.id.event_summary);
            descriptionView = (TextView) rootView.findViewById(R.id.event_description);
            imageCountView = (TextView) rootView.findViewById(R.id.num_images);
            linkView = (TextView) rootView.findViewById(R.id.event_link);

            eventImage = (ImageView) rootView.findViewById(R.id.full_event_image);
            playVideoButton = (ImageView) rootView.findViewById(R.id.play_video);
            fullScreenButton = (ImageView) rootView.findViewById(R.id.full_screen);
            
            ImageView commentsImage = (ImageView) rootView.findViewById(R.id.comment_img);
            commentsLinkText = (TextView) rootView.findViewById(R.id.comments_link_text);
            commentsLinkLayout = (RelativeLayout)rootView.findViewById(R.id.comments_link);

            linkView.setVisibility(View.GONE);
            commentsLinkLayout.setVisibility(View.GONE);

            View shareLayout = rootView.findViewById(R.id.share_layout);
            shareLayout.setVisibility(View.GONE);
            
            ImageView shareFacebook = (ImageView)rootView.findViewById(R.id.facebook_share);
            ImageView shareTwitter = (ImageView)rootView.findViewById(R.id.twitter_share); 
            ImageView shareGooglePlus = (ImageView)rootView.findViewById(R.id.googleplus_share);
            ImageView shareEmail = (ImageView)rootView.findViewById(R.id.email_share); 
            ImageView shareAll = (ImageView)rootView.findViewById(R.id.share_all); 
            
            titleView.setTypeface(typefaceMedium);
            subtitleView.setTypeface(typefaceRegular);
            descriptionView.setTypeface(typefaceLight);
            dateView.setTypeface(typefaceLight);
            summaryView.setTypeface(typefaceLight);
            linkView.setTypeface(typefaceLight);
            commentsLinkText.setTypeface(typefaceLight);           
            imageCountView.setTypeface(typefaceRegular);

            titleView.setLineSpacing(0, 1.3f);
            descriptionView.setLineSpacing(0, 1.3f);
            // Makes links inside the HTML description respond to taps.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setFocusableInTouchMode(true);
            
            // A tap stores this page as the current item and selected index, then starts a new
            // FullEventActivity. If that activity finds no pending feed, it keeps newsItems and
            // opens on this page. Any exception, such as one from get(-1), is dropped.
            rootView.setOnClickListener(new View.OnClickListener() {
        		@Override
				public void onClick(View view) {
					// Guards get(position) on an empty list.
					if(newsItems.isEmpty()){return;}
					try {
						currentItem = newsItems.get(position);
						selectedIndex = position;
						Intent intent = new Intent(currentActivity, FullEventActivity.class);
						currentActivity.startActivity(intent);	
					} 
					catch (Exception ex) {}
        		}
            }); 

	        return rootView;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        final Bundle args = getArguments();
	        // With no arguments, position -1 makes newsItems.get throw in onActivityCreated, which
	        // is caught there, so the page keeps its empty layout.
	        position = (args != null) ? args.getInt("pos") : -1;	
		}
		
		@Override
		 public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	    }

		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        // Runs after onCreateView, so every view field is bound. Any exception is logged and
	        // stops the filling, leaving later views in their layout state.
	        super.onActivityCreated(savedInstanceState);

	        try
	        { 
	        	final HistoryItem item = newsItems.get(position);
	        	
	        	// Tag joins status and category with an underscore.
	        	rootView.setTag(item.status + "_" + item.category); 
	        	titleView.setText(item.title.toUpperCase());
	            dateView.setText(item.getRelativeDate());
	            summaryView.setText(item.detail);
	      	  
	  		  	// The non-greedy pattern removes each img tag on its own: "a<img src='x'>b<img>"
	  		  	// becomes "ab". Images are shown through eventImage instead.
	  		  	String htmlText = item.subtitle.replaceAll("<img.+?>", ""); 	 
	  		  	descriptionView.setText(MyApplication.toHtmlText(htmlText));
              
	  		  	int imageCount = 0;
	  		  	String images = item.note;
	  		  	// note holds image URLs separated by '#': "u1#u2#u3" gives 3 and the text "3
	  		  	// images". The count stays hidden for 0 or 1 images.
	  		  	if(AppUtils.hasValue(images)){imageCount = images.split("#").length;}
	  		  	if(imageCount > 1){imageCountView.setText(imageCount + " images");}
	  		  
	  		  	String moreLink = item.category;
	  		  	// Fallback href used when category is null or empty.
	  		  	if(moreLink == null || moreLink.equals("")){moreLink = "Example News";} 
              
	  		  	// category becomes the href of an anchor, and LinkMovementMethod on the next line
	  		  	// makes it open on tap.
	  		  	linkView.setText(Html.fromHtml("<a href='" + moreLink + "'>" + "Go to original article" + "</a>"));
	  		  	linkView.setMovementMethod(LinkMovementMethod.getInstance());
            
	  		    final ProgressBar progressBar = new ProgressBar(currentActivity, null, android.R.attr.progressBarStyleLarge);  
                eventImage.setOnClickListener(new View.OnClickListener() {
        			@Override
					public void onClick(View view) { 
        				// The whole '#'-separated note goes to ArticleImagesActivity through its
        				// static fields, which are set before the activity is started so it can
        				// read them.
        				ArticleImagesActivity.imageData = ArticleImagesActivity.pendingUrl = item.note;
        				ArticleImagesActivity.pendingTitle = item.title;				
        				Intent intent = new Intent(currentActivity, ArticleImagesActivity.class);
        				startActivity(intent, null);
        			}
                }); 
              
                if(AppUtils.hasValue(item.note)){
        	  		// Only the first URL is loaded here: for "u1#u2", Picasso loads u1 into
        	  		// eventImage.
        	  		Picasso.get().load(item.note.split("#")[0]).into(eventImage, null);  
        	  		// The play button appears only when code is non-null, non-empty and not the
        	  		// literal text "null".
        	  		if(item.code != null && !item.code.equals("") && !item.code.equals("null")){
        	  			playVideoButton.setVisibility(View.VISIBLE);
        	  		}
        	  		else{playVideoButton.setVisibility(View.GONE);}
       
                }
                else{
                	// With no image data, the image, full-screen and play controls are all hidden.
                	eventImage.setVisibility(View.GONE);
                    fullScreenButton.setVisibility(View.GONE);
                    playVideoButton.setVisibility(View.GONE);
                }
              
                playVideoButton.setOnClickListener(new View.OnClickListener() {
        			@Override
					public void onClick(View view) { 
        				try {
        					// The trimmed code is used as the video URL. The Video object is
        					// passed through a static field that is set before the player starts.
        					String videoUrl = item.code.trim();       
        					YoutubePlayerViewActivity.videoData = new Video(videoUrl, item.title, item.note, item.getRelativeDate());
	           	            YoutubePlayerViewActivity.isFullscreen = false;
	           	            Intent intent = new Intent(getActivity(), YoutubePlayerViewActivity.class);
	           	            startActivity(intent, null);
        				} 
	           	        catch (Exception ex) { 
	           	        	UiHelper.log(">>>>>>>>>ERROR>>>>", ex);
	           	         }
        			}
                });  
          	}
	        catch(Exception ex){
	        	UiHelper.log(">>>>>>>>>>>>>>>>>>>>", ex);
	        }
        }
    }
    
    public static class FullEventPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed when the adapter is built, from newsItems.size() at that moment.
         */
        public final int pageCount;
        public FullEventPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            pageCount = count;
        }
 
        @Override
        public int getCount() { 
        	return pageCount; 
        }

        @Override
        public Fragment getItem(int position) {
        	// FragmentPagerAdapter calls this only when it holds no fragment for the position. The
        	// position travels as the "pos" argument that the fragment's onCreate reads.
        	Fragment fragment = new FullEventSlideFragment();
        	Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	Object obj = super.instantiateItem(container, position);
        	// Records each page object with the JazzyViewPager against its position. This is
        	// skipped while newsSlider is still null.
        	if(newsSlider != null){newsSlider.setObjectForPosition(obj, position);}
            return obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // no page keeps its position, so every page is rebuilt
            return -2;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult apiException) {
        String tag = "onConnectionFailed:" + apiException;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both text callbacks recompute the submit button state.
        updateSubmitState();
    } 

    @Override
    public void onBackPressed(){	 
		// Back closes this screen directly rather than going through the default handling.
		finish();
    }

    @TargetApi(13)
    @Override
    public void onCreate(Bundle savedInstanceState) { 	
        super.onCreate(savedInstanceState);   	
        
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    		// Status bar colouring applies only on Lollipop and later, where these window calls
    		// exist.
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);		   
		    getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
    	}
    	
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);                                                                             
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        builder.enableAutoManage(this, this);                                                                      
        builder.addApi((Api) AppInvite.API);
        final GoogleApiClient client = builder.build();
        // Checks for an App Invite without auto-launching it and hands the result to
        // DynamicLinkListener.
        AppInvite.AppInviteApi.getInvitation(client, this, false).setResultCallback(new DynamicLinkListener(this));
        
        app = (MyApplication) getApplication();
        imageRequests = BankHelper.getAppConfig(this);   
        
        setContentView(R.layout.full_event_layout);
        analytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        try{
        	SharedPreferences prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);       
    		SharedPreferences.Editor editor = prefs.edit();
    		
    	    String eventsFeed = prefs.getString("GCM_EVENTS_JSON", "");
    	    boolean isFetchEvents = prefs.getBoolean("GCM_FETCH_EVENTS_JSON", false);
    	    boolean fetchNewsAlert = prefs.getBoolean("GCM_FETCH_NEWS_ALERT", false);
    	    
    	    // The pending keys are reset and committed before parsing, so a feed is taken in at
    	    // most once, even when parsing then throws.
    	    editor.putString("GCM_EVENTS_JSON", "");
    	    editor.putBoolean("GCM_FETCH_EVENTS_JSON", false);
    	    editor.putBoolean("GCM_FETCH_NEWS_ALERT", false);
	        editor.commit();

    	    // The JSON feed takes precedence: the alert branch runs only when no events feed is
    	    // pending.
    	    if(isFetchEvents && !eventsFeed.equals("")){
    	    	newsItems.clear();
    	    	JSONArray eventsArr = new JSONArray(eventsFeed);
    	    	
    	    	// Each object must carry the keys "1" and "4" to "10". A missing key throws a
    	    	// JSONException, which is caught below; the items already added stay in newsItems,
    	    	// but currentItem is not updated.
    	    	for(int x = 0; x < eventsArr.length(); x++){
    			   	JSONObject eventJson = eventsArr.getJSONObject(x);
    				
    				long indexCode = eventJson.getLong("1");
    			    String title = eventJson.getString("4");
    			    String description = eventJson.getString("5");
    			    String image = eventJson.getString("6"); 
    			    String date = eventJson.getString("7");
    			    String link = MyApplication.stripEscapes(eventJson.getString("8"));
    			    String videoLink = MyApplication.stripEscapes(eventJson.getString("9"));
    			    String newsText = eventJson.getString("10");
    				
    			    // date is passed in two argument slots, and every item gets the same fixed
    			    // category arguments.
    			    HistoryItem item = new HistoryItem(indexCode, 700007, "Weekly", title, date, description, image, link, videoLink, date, newsText);
    			    newsItems.add(item);
    	    	}

    			if(newsItems != null && !newsItems.isEmpty()){
    				// A newly loaded feed always opens on its first item.
    				currentItem = newsItems.get(0);
    				selectedIndex = 0;
    			}
    	    } 
    	    else if(fetchNewsAlert){
    	    	newsItems.clear(); 
    	    	
   			    // The alert fields are stored as separate preference strings, and one HistoryItem
   			    // is built from them.
   			    String title = prefs.getString("GCM_FETCH_NEWS_ALERT_TITLE", "");	
   			    String description = prefs.getString("GCM_FETCH_NEWS_ALERT_DESCRIPTION", "");
   			    String date = prefs.getString("GCM_FETCH_NEWS_ALERT_DATE", "");
   			    String link = MyApplication.stripEscapes(prefs.getString("GCM_FETCH_NEWS_ALERT_IMAGE_FILE_NAME", ""));
   			    String videoLink = MyApplication.stripEscapes(prefs.getString("GCM_FETCH_NEWS_ALERT_LINK", ""));
   				
    			HistoryItem item = new HistoryItem(1L, 1, "News", title, date, "", description,  link, videoLink, date, "");
    			newsItems.add(item);

    			if(newsItems != null && !newsItems.isEmpty()){
    				currentItem = newsItems.get(0);
    				selectedIndex = 0;
    			}
    			
    			// The alert fields are cleared only after the item is built. If an exception
    			// happens before this point, they stay stored.
    			editor.putString("GCM_FETCH_NEWS_ALERT_TITLE", "");
    	    	editor.putString("GCM_FETCH_NEWS_ALERT_DESCRIPTION", "");
    	        editor.putString("GCM_FETCH_NEWS_ALERT_DATE", "");
    	        editor.putString("GCM_FETCH_NEWS_ALERT_IMAGE_FILE_NAME", "");
    	        editor.putString("GCM_FETCH_NEWS_ALERT_LINK", "");
    	        editor.commit();
    	    }
        }
        catch(Exception ex){
        	// The error is logged and setup continues, so the checks below decide whether there is
        	// anything to show.
        	UiHelper.log("FULL>>>>>>>>ERROR", ex);
        }
        
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true); 
        newsSlider = (JazzyViewPager) findViewById(R.id.news_slider);

        // Closes the screen when no item is current or the list is empty. The return stops the
        // rest of setup.
        if(currentItem == null || newsItems == null || newsItems.isEmpty()){finish(); return;}
        
		String ref = currentItem.reference; 
        // The title shows the current item's reference wrapped in a white font tag.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ref + "</font>"));

        app = (MyApplication) getApplication();
        // Set before the adapter is attached, because the fragments use it as their Context.
        currentActivity = this;
        resources = getResources(); 

        resources.getInteger(R.integer.down_sample_image_width_news_slider);
        resources.getInteger(R.integer.down_sample_image_height_news_slider);
        resources.getInteger(R.integer.down_sample_inline_image_width_news_slider);
        resources.getInteger(R.integer.down_sample_inline_image_height_news_slider);    

        final WindowManager windowManager = getWindowManager(); 
        final Point size = new Point();
        final int currentApiVersion = Build.VERSION.SDK_INT;
        windowManager.getDefaultDisplay().getSize(size);

        typefaceLight = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/Roboto-Light.ttf");
        typefaceRegular = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceMedium = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/Roboto-Medium.ttf");

        // The page count is fixed here, so newsItems must already hold the full list.
        pagerAdapter = new FullEventPagerAdapter(getSupportFragmentManager(), newsItems.size());
        
        newsSlider.setAdapter(pagerAdapter);
        newsSlider.setCurrentItem(selectedIndex);
        newsSlider.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

        displayMetrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
		int mDensity = displayMetrics.densityDpi;
		
		preferences = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
	    preferencesEditor = preferences.edit();

	    // On each page change, the current item and index move to the new page and a VIEW_ITEM
	    // analytics event is logged with the item's timestamp, title and reference, marked as
	    // opened from a swipe. Any exception is dropped.
	    newsSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
			@Override
			public void onPageSelected(int position) {
				try {
					ToolbarWidgetWrapper helper = FullEventActivity.this.toolbarHelper;
					currentItem = newsItems.get(position);
					
					selectedIndex = position; 
					
    				Bundle bundle = new Bundle();
		            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(newsItems.get(position).timestamp));
		            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, newsItems.get(position).title);
		            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, newsItems.get(position).reference);
		            bundle.putString("item_opened_from", "Swipe");
		            analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		            
				} 
				catch (Exception ex) {}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int position) {}
		});   	

        if(newsItems.size() > 1){
	        Typeface indicatorFont= Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {     
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.full_event_activity, menu);
        return true;
    }	
    
    @Override
	public void onDestroy() {
	   super.onDestroy();
	}
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	String appCode;
        String webUrl;
        String appPackageName;
        
        switch (id) {
        	case R.id.menu_item_share:{  
        		// The article link ends with currentItem.timestamp. It is wrapped in a
        		// dynamic-link URL whose host comes from the app_code string resource and whose
        		// query parameters carry the link and the package name.
        		Uri link = Uri.parse(UiHelper.newBuilder("https://bank.example/news/").append(currentItem.timestamp).toString());
        		appCode = getString(R.string.app_code);
        		appPackageName = getApplicationContext().getPackageName();
        	 
        		Uri dynamicLink = new Uri.Builder().scheme("https").authority(appCode + ".app.goo.gl").path("/") 
        			.appendQueryParameter("link", link.toString()).appendQueryParameter("apn", appPackageName).build();
        		
        		// The last built link is kept in the static shareLink and sent as plain text
        		// through ACTION_SEND.
        		shareLink = dynamicLink.toString().toString(); 
        		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        		shareIntent.setType("text/plain");
        		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Firebase Deep Link");
        		shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink); 
        		startActivity(shareIntent);
        		return true;
        	}
        	// The Up arrow finishes, the same as back.
        	case android.R.id.home:{finish(); return true;}
        	default:{break;}
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The current displayScale is saved as TEXT_SIZE_MULTIPLIER in the same preferences file
        // each time the screen pauses.
        preferencesEditor.putFloat("TEXT_SIZE_MULTIPLIER", MyApplication.displayScale);
        preferencesEditor.commit();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the static application reference if it has been cleared while the screen was in
        // the background.
        if (app == null) {app = (MyApplication) getApplication();}
     }

    @Override
    public void onStart() {
    	super.onStart();
    }
  
    @Override
    public void onStop() {   
    	super.onStop();
    }
 
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        updateSubmitState();
    }

    public final void updateSubmitState() { 
        // Submit is enabled only while both inputs hold at least one character.
        if (firstInput.length() > 0 && secondInput.length() > 0) {
        	submitButton.setEnabled(true);
        } 
        else {
        	submitButton.setEnabled(false);
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}  

	public FullEventActivity() {
        new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) {
                getSupportActionBar().setBackgroundDrawable(who);
            }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {}
            @Override public void unscheduleDrawable(Drawable who, Runnable what) {}
        };
    }

	/**
	 * Holds the last link built by the share menu item.
	 */
	public static String shareLink = "";
}
