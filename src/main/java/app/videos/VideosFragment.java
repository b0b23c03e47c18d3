/*
 * Fragment that lists the videos of one playlist, chosen by the PLAYLISTPOSITION argument from
 * VideosActivity.playlists. onActivityCreated wires up the list, adapter and swipe-to-refresh. It
 * then fills the list from a JSON copy cached in shared preferences when application.isLoggedIn()
 * is true, or else starts loader loaderId; onRefresh restarts that same loader. Each non-empty
 * load result is merged into the list through the adapter, written back to the cache by
 * SaveVideosTask, and followed by application.setLoggedIn(true). The fragment and its VideoAdapter
 * share one ArrayList, so playVideo indexes the same items the rows show.
 */
package app.videos;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loader.VideoLoader;
import app.log.UiHelper;
import app.ui.TrimmedPair;

import com.google.gson.Gson;

import com.evlenor.android.bank.video.YoutubePlayerViewActivity;

import java.util.ArrayList;
import java.util.List;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.VideosActivity;

public class VideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoaderManager.LoaderCallbacks<List<Video>>{
	public SwipeRefreshLayout refreshLayout;
	public MyApplication application;
	public ListView listView;
	public VideoAdapter videoAdapter;
	public ArrayList<Video> videos = new ArrayList<Video>();
	public TrimmedPair playlist;
	/**
	 * Only loaderId has an initializer, 1, and initLoader and restartLoader both use it;
	 * playlistPosition is set from the arguments.
	 */
	public int playlistPosition,loaderId = 1;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Resources res = getResources();
		int imageWidth = res.getInteger(R.integer.down_sample_image_width_news_slider);
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		// The fragment object is kept across configuration changes, so fields such as videos
		// outlive the recreated views.
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.video_list, container,false);
		listView = (ListView)root.findViewById(android.R.id.list);
		refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.list_swipe);
		return root;
	}


	@Override
	public void onLoadFinished(Loader<List<Video>> arg0, List<Video> videoList) {
		
		// Stops the spinner started in onCreateLoader and swaps the progress bar for the list,
		// even when the result is empty.
		refreshLayout.setRefreshing(false);
		setListVisible(true);
		if(videoList.size() > 0)
		{
			videoAdapter.addVideos(videoList);
			// cache the list in the preferences
			new SaveVideosTask().execute();
			// This flag gates the cache read in onActivityCreated, so caching only takes effect after a
			// non-empty load.
			application.setLoggedIn(true);
		}
	}
	
 /**
  * Writes a snapshot of the fragment's list, which is the adapter's list, under "PS_VIDEOS_JSON" +
  * playlist.key. The copy is taken on the UI thread before the task runs, and commit blocks only the
  * background thread.
  */
 public class SaveVideosTask extends AsyncTask<Long,Void,Void>{
		private final ArrayList<Video> vs = new ArrayList<Video>();

		@Override
		protected void onPreExecute() {
			vs.addAll(videos);
		}

		@Override
		public Void doInBackground(Long... params) {
			Gson gson = new Gson();
			prefsEditor.putString("PS_VIDEOS_JSON"+playlist.key, gson.toJson(vs));
			prefsEditor.commit();
			return null;
		}
		 
	 }

	// refresh requested by the swipe layout: reload the videos
	@Override
	public void onRefresh() {
		// Uses the same loaderId as the first load in onActivityCreated, so a refresh goes through that
		// same loader.
		LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
		
	}

	/**
	 * Passing null leaves the list as it is and only notifies the adapter.
	 */
	@Override
	public void onLoaderReset(Loader<List<Video>> arg0) {
		videoAdapter.addVideos(null);
	}


	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// getInt returns 0 when the key is missing, which selects the first playlist.
		playlistPosition = getArguments().getInt("PLAYLISTPOSITION");
		playlist = VideosActivity.playlists.get(playlistPosition);
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		refreshLayout
		.setColorScheme(
				R.color.swipe_1,
				R.color.swipe_2,
				R.color.swipe_3,
				R.color.swipe_4);
		refreshLayout.setOnRefreshListener(this);
		application = (MyApplication)(getActivity().getApplication());
		videoAdapter = new VideoAdapter(getActivity(),application,videos);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(videoAdapter);
		listView.setOnItemClickListener(new VideoItemClickListener(this));
		setListVisible(false);
		
		List<Video> videoList = new ArrayList<Video>();
		// Starts from an empty list, so a skipped or failed cache read falls through to the loader
		// below.
		if(application.isLoggedIn())
		{
			videoList = new ArrayList<Video>();
			String vString =this.prefs.getString("PS_VIDEOS_JSON"+this.playlist.key,"");
			try{
				if(!vString.trim().equals(""))
				{
					Gson gson = new Gson();
					// A malformed string throws inside fromJson and is swallowed, leaving the
					// empty list. The JSON text null yields a null list, which the check below
					// also handles.
					videoList = gson.fromJson(vString, new VideoListTypeToken(this).getType());
				}
			}
			catch(Exception e)
			{
				
			}
		}
		// On a cache hit no loader is started here; the first swipe refresh creates it through
		// restartLoader.
		if(videoList != null && videoList.size() > 0)
		{
			videoAdapter.addVideos(videoList);
			setListVisible(true);
		}
		else{
			LoaderManager.getInstance(this).initLoader(loaderId, null, this);
		}
	}
	/**
	 * getView() is null before onCreateView returns or after the view is destroyed. The resulting
	 * exception is caught before any visibility changes.
	 */
	public final void setListVisible(boolean isVisible)
	{
		try
		{
			ProgressBar progress = (ProgressBar)getView().findViewById(R.id.progressBar);
			if(isVisible)
			{
				listView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
			else
			{
				listView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	@Override
	public Loader<List<Video>> onCreateLoader(int loaderId, Bundle bundle) {
		// onLoadFinished turns this spinner off.
		refreshLayout.setRefreshing(true);
		return new VideoLoader(getActivity(),playlist,application.getSession().countryCode);
		
	}

	/**
	 * The video reaches the player through static fields on the player activity, not intent
	 * extras. An index past the end of the list is caught and logged instead of thrown.
	 */
	public void playVideo(int position){
		try {
			YoutubePlayerViewActivity.videoData = videos.get(position);
			YoutubePlayerViewActivity.isFullscreen = true;
			Intent playerIntent = new Intent(getActivity(), YoutubePlayerViewActivity.class);
	    	startActivity(playerIntent, null);
		} catch (Exception e) {
			UiHelper.logConcatException(">>>>>>>>>ERROR>>>>",e);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
			// Restores the application reference if it is still null when the fragment resumes.
			if(application == null)
			{
				application = (MyApplication)getActivity().getApplication();
			}
	}

}
