/*
 * Lists the headlines of one category in a ListView, with swipe-to-refresh, a clickable top-story
 * header, and an analytics event when an item is opened. newInstance stores a category position
 * and a headlines type. onActivityCreated resolves the category from one of three static lists,
 * builds the adapter and header, and starts a loader. Types 3 and 4 go straight to the news feed
 * loader. Other types first run CategoryItemLoader and then start the feed loader once. Feed
 * results fill the header and the list. Except for types 3 and 4, they are also written through
 * NewsProvider on a background task.
 */
package ke.co.hfgroup.android;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.HeadlineHost;
import app.loader.CategoryItemLoader;
import app.loader.NewsFeedLoader;
import app.log.UiHelper;
import app.provider.NewsProvider;
import app.ui.HeadlineAdapter2;
import app.ui.HeadlinesItemClickListener;
import app.ui.HistoryItem;
import app.ui.ItemRecord;

import com.squareup.picasso.Picasso;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the headlines of one category, with the first item as a top story header.
 */

public class HeadlinesFragment extends Fragment implements
	LoaderManager.LoaderCallbacks<List<HistoryItem>>,
	SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * These fonts are loaded in onCreate and applied to the header text views in
	 * onActivityCreated.
	 */
	public Typeface mediumTypeface;
	public Typeface lightTypeface;
	public Typeface regularTypeface;
	
	public ListView listView;

	/**
	 * This is the backing list handed to the adapter. It is cleared just before the first loader
	 * is started.
	 */
	public ArrayList<HistoryItem> headlines = new ArrayList<HistoryItem>();

	public HeadlineAdapter2 adapter;
	public HeadlineHost scrollListener;
	
	/**
	 * Both values are read from the arguments in onActivityCreated, under the keys
	 * CATEGORYPOSITION and HEADLINESTYPE.
	 */
	public int categoryPosition;
	public int headlinesType;
	public ItemRecord category;
	
	public View headerView;
	public ImageView headerImage;
	public TextView headerTitle;
	public TextView headerSubtitle;
	public TextView headerLabel;
	/**
	 * Holds the item currently shown in the header. openHeadline puts it back in front of the
	 * adapter's items, so it is always index 0 when set.
	 */
	public HistoryItem topHeadline;
	
	public int layoutRes;
	
	/**
	 * Becomes true only after the feed loader returns at least one item. A later category result
	 * then no longer restarts the feed.
	 */
	public boolean initialLoadDone = false;
	
	public MyApplication application;
	
	public SwipeRefreshLayout swipeRefresh;
	
	public FirebaseAnalytics analytics;

	/**
	 * onCreateLoader and onLoadFinished use these two ids to tell the feed loader and the category
	 * loader apart.
	 */
	public int newsLoaderId = 1;
	public int categoryLoaderId = 2;	
	
	
	
	public HeadlinesFragment() {
		
	}
	
	

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		
		// The fonts are read from the activity's assets under fonts/. The fragment is attached by
		// onCreate, so getActivity() is available here.
		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Light.ttf");
	}
	
	/**
	 * hType picks the source list: 2 reads MortgageTabbedActivity.categories, 3 and 4 read
	 * NewsActivity.searchCategories, and any other value reads NewsActivity.categories.
	 * catPos must be a valid index in that list.
	 */
	public static HeadlinesFragment newInstance(final int catPos, final int hType) {
		
		// The position and type go into the arguments bundle so they survive the fragment being
		// re-created by the system.
		HeadlinesFragment f = new HeadlinesFragment();
		Bundle args = new Bundle();
		args.putInt("CATEGORYPOSITION", catPos);
		args.putInt("HEADLINESTYPE", hType);
		f.setArguments(args);
		
		return f;
		
	}
	
	/**
	 * Copies the adapter's items into FullEventActivity's static list and puts the top headline at
	 * index 0 when one is set. position indexes that list, as the list view counts the header as
	 * row 0. Any exception, such as a position outside it, is swallowed.
	 */
	public final void openHeadline(int position) {
		try {
	    	// new ArrayList makes a copy, so later adapter updates do not change the list
	    	// FullEventActivity reads.
	    	FullEventActivity.newsItems = new ArrayList<HistoryItem>(adapter.items);
	    	// Example: with 10 adapter items and a top headline, the list holds 11 items. Position
	    	// 0 is the header story and position 3 is adapter item 2.
	    	if (topHeadline != null) FullEventActivity.newsItems.add(0, topHeadline);
	    	HistoryItem pick = FullEventActivity.newsItems.get(position);
	    	FullEventActivity.currentItem = pick; 
	    	FullEventActivity.selectedIndex = position;
	    	// The static fields are all set before startActivity, so FullEventActivity finds them
	    	// when it starts.
	    	FullEventActivity.sliderReady = true;
	    	startActivity(new Intent(HeadlinesFragment.this.getActivity(), FullEventActivity.class));
	    	listView.setItemChecked(position, true);
	    	Bundle customEventBundle = new Bundle();
	    	// The analytics event uses the item's timestamp as the id, its title as the name, and
	    	// its reference as the category.
	    	customEventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(pick.timestamp));
		    customEventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pick.title);
		    customEventBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, pick.reference);
		    customEventBundle.putString("item_opened_from", "Section");
	        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, customEventBundle);
		} catch (Exception e) {
			
		}
	}
	
	public void showContent(final boolean show) {
    	// Before onCreateView, or after the view is destroyed, getView() returns null. The
    	// resulting exception is caught, and the visibility stays unchanged.
    	try {
        	View parent = getView();
        	ProgressBar progressBar = (ProgressBar)parent.findViewById(R.id.progressBar);
        	if (show) {
        		listView.setVisibility(View.VISIBLE);
        		progressBar.setVisibility(View.GONE);
        	} else {
           		listView.setVisibility(View.GONE);
        		progressBar.setVisibility(View.VISIBLE);
        	}
    	} catch (Exception x) {}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstance) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final ViewGroup rootView = (ViewGroup)inflater.inflate(
				R.layout.news_event_list, container, false);
				
		listView = (ListView)rootView.findViewById(android.R.id.list);
		swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.list_swipe);
                      
		return rootView;
	}
	
	@Override
	public Loader<List<HistoryItem>> onCreateLoader(final int id, final Bundle data) {
		// The category loader leaves the refresh spinner alone. The feed loader turns it on here,
		// and onLoadFinished turns it off.
		if (id == categoryLoaderId) return new CategoryItemLoader(getActivity(), category);
    	swipeRefresh.setRefreshing(true);
    	String ref = ">>>>>>>>cat >>>>" + category.id + ">>>>>>>>" + headlinesType;
        return new NewsFeedLoader(getActivity(), category);
      
    }
	
	@Override
	public void onLoaderReset(final Loader<List<HistoryItem>> loader) {
        adapter.addItems(null, 0);
    }
	
    @Override
	@TargetApi(11)
	public void onActivityCreated(Bundle savedInstanceState) {
		 
		 super.onActivityCreated(savedInstanceState);
		 analytics = FirebaseAnalytics.getInstance(getActivity()); //Firebase analytics
		 application = (MyApplication)getActivity().getApplication();
		 scrollListener = new HeadlineHost();
		 int color1 = R.color.swipe_1;
		 int color2 = R.color.swipe_2;
		 int color3 = R.color.swipe_3;
		 int color4 = R.color.swipe_4;
		 swipeRefresh.setColorSchemeResources(color1, color2, color3, color4);
		 swipeRefresh.setOnRefreshListener(this);
		 
		 // getArguments() must hold the values put there by newInstance; if the fragment was
		 // created without arguments, it is null here.
		 categoryPosition = getArguments().getInt("CATEGORYPOSITION");
		 headlinesType = getArguments().getInt("HEADLINESTYPE");
		 // Types 3 and 4 reset timestamp to 0 on the category object taken from
		 // NewsActivity.searchCategories. That object is shared with the list, so the change is
		 // visible there too.
		 if (headlinesType == 2) { //MORTGAGES
			 category = MortgageTabbedActivity.categories.get(categoryPosition);
			 layoutRes = R.layout.headline_layout_list_mortgage;
		 } else if (headlinesType == 3) {
			 category = NewsActivity.searchCategories.get(categoryPosition);
			 layoutRes = R.layout.headline_layout_list_mortgage;
			 category.timestamp = 0;
		 } else if (headlinesType == 4) {
			 category = NewsActivity.searchCategories.get(categoryPosition);
			 layoutRes = R.layout.headline_layout_list_mortgage;
			 category.timestamp = 0;
		 } else {
			 
			 category = NewsActivity.categories.get(categoryPosition);
			 layoutRes = R.layout.headline_layout_list;
		 }
		 
		
		 // onCreateView has already assigned listView, so the grid layout is used only if
		 // android.R.id.list was not found.
		 final int layout = listView != null ? layoutRes : R.layout.headline_layout_grid;
    	 
    	 adapter = new HeadlineAdapter2(
	    		 getActivity(), 
	    		 scrollListener, 
	    		 application,
	    		 layout,
	    		 headlines,
	    		 false
	    );
	    
    	 listView.setScrollingCacheEnabled(false);

    	 LayoutInflater headerInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 headerView = headerInflater.inflate(R.layout.headlines_header, null, false);
    	 
    	 headerImage = (ImageView)headerView.findViewById(R.id.headline_image);
    	 headerTitle  = (TextView)headerView.findViewById(R.id.headline_title);
    	 headerSubtitle  = (TextView)headerView.findViewById(R.id.headline_title_2);
    	 headerLabel  = (TextView)headerView.findViewById(R.id.label);
    	 
	     headerTitle.setTypeface(mediumTypeface);
	     headerSubtitle.setTypeface(lightTypeface);
	     headerLabel.setTypeface(regularTypeface);

	     // Before API 19, addHeaderView had to be called before setAdapter. The header is added
	     // first for that reason.
	     listView.addHeaderView(headerView);
	     
	     listView.setAdapter(adapter);
	     
	     listView.setOnItemClickListener(new HeadlinesItemClickListener(HeadlinesFragment.this));
	     listView.setOnScrollListener(scrollListener);
	     
		// The progress bar shows until a loader delivers, and onLoadFinished then switches back to
		// the list.
		showContent(false);
		
		headlines.clear();
		
		// Types 3 and 4 skip the category loader and go straight to the feed.
		if (headlinesType == 3 || headlinesType == 4) {
			getLoaderManager().restartLoader(newsLoaderId, null, this);
		} else {
			getLoaderManager().restartLoader(categoryLoaderId, null, this);
		}
		
	}
	
	
    @Override
    public void onLoadFinished(final Loader<List<HistoryItem>> loader, List<HistoryItem> data) {
    	
    	
    	 int loaderId = loader.getId();
    	 if (loaderId == newsLoaderId) {
	    	
	    	swipeRefresh.setRefreshing(false);
	    	// A non-empty feed result puts its first item into the header and also passes the list
	    	// to the adapter.
	    	if (data.size() > 0) {
	    		bindTopStory(data.get(0)); 
		    	this.adapter.insertItems(data, 1);
		    	if (isResumed()) {
		    		
		    		showContent(true);
		    	
		    	} else {
		    		showContent(true);
		    	}
		    		
		    	// This flag is set only when the feed returned items. An empty feed leaves it
		    	// false.
		    	initialLoadDone = true;
		    	
		    	
		    	
		    	// The returned items are also saved in the background, except for types 3 and 4.
		    	loadHeadlinesAsync(data);
		    	// Type 4 opens the first story straight away. Index 0 is the top headline that was
		    	// just bound.
		    	if (headlinesType == 4) openHeadline(0);
		    	
		    	
	    	} else {
	    		// An empty feed still replaces the spinner with the list. The header may then be
	    		// hidden below.
	    		showContent(true);
	    	}
		} else {
			
			if (data.size() > 0) {
				bindTopStory(data.get(0)); 
				this.adapter.addItems(data, 1);
				
				
				if (isResumed()) {
		    		showContent(true);
				} else {
					showContent(true);
				}
				
		    } 
			if (!initialLoadDone) { // load the news stream if it has not been loaded yet
				getLoaderManager().restartLoader(newsLoaderId, null, this);
			} 
		}
    	
    	// The top story header is hidden while no story has been bound to it.
    	if (this.adapter.getCount() == 0 && topHeadline == null) {
    		headerView.setVisibility(View.GONE);
    	} else {
    		headerView.setVisibility(View.VISIBLE);
    	}

	}
    
    /**
     * Makes item the top headline and fills the header from it: the image, two uppercase title
     * lines, the "TOP STORY" label, and a click handler that opens it.
     */
    public final void bindTopStory(HistoryItem item) {

    	topHeadline = item;
    	/**
    	 * Update image
    	 */
    	
    	String src = topHeadline.note;
    	// A null or empty note skips the image load, so the header keeps whatever image it had
    	// before.
    	if (src != null && !src.equals("")) {
    		Picasso.get().load(topHeadline.note).into(headerImage, null);
	    }
    	
    	String title = topHeadline.title;
    	String[] words = title.split(" ");
    	
    	
    	String titleLine1 = "";
    	
    	if (words.length > 2) {
    		 titleLine1 = words[0].trim() + " " + words[1].trim();
    	}
    	
    	String titleLine2 = "";
    	if (words.length > 3) {
    		for (int i = 2; i < words.length; i++) {
    			
    			final String word = words[i];
    			
    			titleLine2 = UiHelper.concatBuilder(titleLine2, " ").append(word.trim()).toString();
    			
    			if (i > 6) {
    				break;
    			}
    		}
    		
    	}
    	
    	// Uppercasing happens before Html.fromHtml parses the text, so any markup in the title is
    	// uppercased too.
    	headerTitle.setText(Html.fromHtml(titleLine1.toUpperCase()));
    	headerSubtitle.setText(Html.fromHtml(titleLine2.toUpperCase()));
    	headerLabel.setText("TOP STORY");
    	
    	
    	
    	headerView.setOnClickListener(new View.OnClickListener() {
 		   
 		   @Override
 		   public void onClick(View view) {
 			   // Opens index 0, the story shown in the header.
 			   openHeadline(0);
 		   }
 			   
 		});
    	
    }
    
    
    public void loadHeadlinesAsync(List<HistoryItem> data) {
    	// Search types 3 and 4 are never written to the store.
    	if (headlinesType == 3 || headlinesType == 4) return;
    	ItemsPreparer itemsPreparer = new ItemsPreparer(data);
		itemsPreparer.execute();
    }
    
    @Override
 	public void onResume() {

 		super.onResume();
 		
 		if (application == null) application = (MyApplication)getActivity().getApplication();
 		
 		
     }
    
    /**
     * execute() runs this task on AsyncTask's default serial executor. saveHeadline therefore runs
     * off the main thread.
     */
    public class ItemsPreparer
		extends AsyncTask<String, Object, String> {
		
		public List<HistoryItem> items = new ArrayList<HistoryItem>();
		
			
		public ItemsPreparer(final List<HistoryItem> items) {
			this.items = items;
		}


		
		@Override
		public String doInBackground(final String... params) {
			
			int i = items.size();
			// The walk goes from the last item to the first, so the oldest entries in the list are
			// inserted first.
			while (--i >= 0) {
				
				HistoryItem item = items.get(i);
				HeadlinesFragment.this.getActivity();
				saveHeadline(item);
			
			}
			
			return null;
		}	
		
	}
	
    /**
     * Stores the item for CategoryItemLoader unless a row with its categoryID and eventID exists.
     */
    public void saveHeadline(HistoryItem item) {
    	try {
    		ContentResolver cr = getActivity().getContentResolver();
    		String where = "categoryID=? and eventID=?";
    		// Duplicates are found by the pair (status as categoryID, timestamp as eventID). The
    		// values below use the same mapping.
    		String[] whereArgs = {String.valueOf(item.status), String.valueOf(item.timestamp)};

    		ContentValues values = new ContentValues();
    		values.put("eventID", item.timestamp);
    		values.put("categoryID", item.status);
    		values.put("title", item.title);
    		values.put("body", item.detail);
    		values.put("mediaURL", item.date);
    		values.put("URL", item.subtitle);
    		values.put("hashTag", item.category);
    		values.put("storedDate", item.code);
    		values.put("timestamp", item.note);
    		values.put("tag", item.reference);

    		Cursor c = cr.query(NewsProvider.CONTENT_URI, null, where, whereArgs, null);
    		// An item is inserted only when no row matches the pair, so a repeated refresh does
    		// not duplicate rows.
    		if (c.getCount() == 0) {
    			cr.insert(NewsProvider.CONTENT_URI, values);
    		}
    		c.close();
    	} catch (Exception e) {
    		// A null cursor or a provider failure lands here. The item is logged and skipped.
    		UiHelper.logConcatException(">>>>>>>>NEWS SAVE", e);
    	}
    }

    // Swipe-to-refresh reloads the news stream
    @Override
    public void onRefresh() {
    	// restartLoader drops any feed load still running and starts a new one. onCreateLoader
    	// then turns the spinner on again.
    	getLoaderManager().restartLoader(newsLoaderId, null, HeadlinesFragment.this);
	}

    
}
