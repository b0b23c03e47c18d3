/*
 * Shows one social feed, Facebook or Twitter, in a swipe-to-refresh list; the position passed in
 * the arguments picks which. onActivityCreated chooses the feed type and key from the app config,
 * builds the adapter over items and starts a FeedLoadTask, and each pull-to-refresh starts
 * another. The task fetches and parses the feed off the UI thread into its own list. onPostExecute
 * then replaces items and notifies the adapter, or shows a toast and keeps the old rows when
 * nothing was parsed.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bank.helper.BankHelper;
import app.list.HeadlineHost;
import app.log.UiHelper;

import java.io.IOException;
import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SocialEventsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	public int fragmentPosition;	

	public ListView listView;

	public ArrayList<HistoryItem> items =  new ArrayList<HistoryItem>();


	public UserProfile session;


	public SwipeRefreshLayout refreshLayout;

	public TextView listLine;
	
	public int feedType;

	public String feedKey;


	public MyApplication app;

	public SocialHeadlineAdapter feedAdapter;

	public HeadlineHost helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The arguments must carry FRAGMENTPOSITION; onActivityCreated uses it to decide which
		// feed this fragment shows.
		fragmentPosition = getArguments().getInt("FRAGMENTPOSITION");
		getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");        
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		

		
	}	





	@Override
	public void onRefresh() {
		// Each refresh builds a new task, since an AsyncTask instance runs only once.
		FeedLoadTask loadTask=new FeedLoadTask();
		loadTask.execute();		
	}


	@Override
	public void onResume() {
		super.onResume();
		if (app == null) {
			app = (MyApplication) getActivity().getApplication();
		}

	}
	
	/**
	 * true shows the list and hides the spinner, false does the reverse; if getView() returns
	 * null, the exception is caught and nothing changes.
	 */
	public void setLoading(boolean swap) {
		try {
		final ProgressBar progressBar =  (ProgressBar) getView().findViewById(R.id.loading_progress);
		if (swap) {	
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}		
		} catch (Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment		
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.social_fragment, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		listLine = (TextView) rootView.findViewById(R.id.list_line);		
		refreshLayout =  (SwipeRefreshLayout) rootView.findViewById(R.id.list_swipe);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		app = (MyApplication) getActivity().getApplication();
		 session = BankHelper.getAppConfig(getActivity());		

		// Only the facebook position gets type 201 and the Facebook key; every other position gets
		// 202 and the Twitter key.
		if (fragmentPosition == SocialEventsActivity.facebookPosition) {
			feedType = 201;
			feedKey = session.facebookFeedKey;
		} else {
			feedType = 202;
			feedKey = session.twitterFeedKey;
		}

		refreshLayout.setColorScheme(R.color.swipe_1,R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
		refreshLayout.setOnRefreshListener(this);		
		helper = new HeadlineHost();
		feedAdapter = new SocialHeadlineAdapter(getActivity(), helper, app, items); 


		// execute runs onPreExecute immediately, which needs listView and refreshLayout.
		// onPostExecute is posted later to this same UI thread, so the adapter set below is in
		// place before results arrive.
		FeedLoadTask loadTask=new FeedLoadTask();
		loadTask.execute();


		listView.setAdapter(feedAdapter);		
	}



	public static SwipeRefreshLayout refreshLayoutOf(SocialFeedFragment cif) {
		return cif.refreshLayout;
	}

	

	public class FeedLoadTask extends AsyncTask<String, Void, Boolean> {		

		/**
		 * Filled on the background thread and kept apart from the fragment's items, which the
		 * adapter reads and which changes only in onPostExecute.
		 */
		public ArrayList<HistoryItem> items = new ArrayList<>();

		public FeedLoadTask() {

		}

		@Override
		protected Boolean doInBackground(String... filterParams) {

			
			try {
				JSONObject results = ApiClient.fetchSocialFeed(getActivity(), feedType, feedKey);	
				int status = results.getInt("STATUS");
				
				// Only STATUS 1 is parsed; any other status leaves the list empty, which
				// onPostExecute reports with a toast.
				if (status == 1) {
					JSONArray dataArray = results.getJSONArray("DATA");


						for (int i = 0; i < dataArray.length(); i++) {							

							// Each object uses the numbered keys 1 and 3 to 10; a missing key
							// throws JSONException, which ends the loop but keeps the items
							// already added.
							JSONObject socialObject = dataArray.getJSONObject(i);

							long itemId = socialObject.getLong("1");									

							String itemTitle = socialObject.getString("3");
							String itemBody = socialObject.getString("4");									
							String itemRemoteUrl = socialObject.getString("5");
							String itemImageUrl = socialObject.getString("6");
							String itemOffsetDate = socialObject.getString("7");
							String itemSmallText = socialObject.getString("8");								
							String itemBigText = socialObject.getString("9");
							String username = socialObject.getString("10");

							itemSmallText = MyApplication.stripEscapes(itemSmallText);
							itemBigText = MyApplication.stripEscapes(itemBigText);
							
							
							// The offset date string also serves as the publish date, so both
							// constructor slots get the same value.
							String itemPublishDate = itemOffsetDate;


							HistoryItem newFeedItem = new HistoryItem(itemId, feedType , itemTitle, itemBody, itemPublishDate, itemRemoteUrl, itemImageUrl, itemSmallText, itemBigText, itemOffsetDate, username);
							items.add(newFeedItem);							
						}
				} 
			} catch (IOException ex) {			
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
			} catch (JSONException ex) {			
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
			}   
			return null;
		}



		@Override
		protected void onPostExecute(final Boolean success) {
			try {
				
				refreshLayoutOf(SocialFeedFragment.this).setRefreshing(false);
				setLoading(true);
				// An empty result keeps the rows already on screen and only shows a toast naming
				// the feed.
				if (!items.isEmpty()) {			
					SocialFeedFragment.this.items.clear();
					SocialFeedFragment.this.items.addAll(items);
					SocialFeedFragment.this.listLine.setVisibility(View.VISIBLE);
					feedAdapter.notifyDataSetChanged();
				} else {					
					if (feedType == 201) {
						Toast.makeText(getActivity(), "We experienced a problem while fetching facebook feed", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), "We experienced a problem while fetching twitter feed", Toast.LENGTH_LONG).show();	
					}
				}
			} catch (Exception e) {}       
		}

		@Override
		protected void onPreExecute() {         
			refreshLayout.setRefreshing(true);
			setLoading(false);
		}
	}
}
