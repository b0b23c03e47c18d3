/*
 * Fetches Video entries as JSON from the backend's videos endpoint, choosing the request from the
 * key in a TrimmedPair. With an empty key the bare endpoint is requested and each video id is read
 * from the item's id object. With a key, the key is appended to the URL and the id is read from
 * snippet.resourceId. Both paths read the title, the high thumbnail url and publishedAt. Results
 * are cached by setVideos, so onStartLoading can deliver them again without a new fetch.
 */
package app.loader;

import androidx.loader.content.AsyncTaskLoader;

import android.content.Context;

import app.ui.HttpPoster;
import app.ui.ServiceRequests;
import app.ui.TrimmedPair;
import app.videos.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLoader extends AsyncTaskLoader<List<Video>>
{
	/**
	 * request.key decides the URL and the JSON layout that loadInBackground expects, and it must
	 * not be null.
	 */
	public TrimmedPair request;
	public String category;
	public List<Video> videos;
	
	public VideoLoader(Context context, TrimmedPair request, String category){
		super(context);
		this.request = request;
		this.category = category;
	}
	
	@Override
	public void deliverResult(List<Video> data)
	{
		// Goes through setVideos so the list is cached as well as delivered.
		setVideos(data);
	}

	@Override
	public void onCanceled(List<Video> data)
	{
		List<Video> oldData = data;

	}

	@Override
	public void onStartLoading()
	{
		if (videos != null)
		{
			setVideos(videos);
		}

		// forceLoad() is skipped only when videos are already held and takeContentChanged() is false.
		if (takeContentChanged() || videos == null)
		{
			forceLoad();
		}
	}

	@Override
	public void onStopLoading()
	{
		cancelLoad();
	}

	@Override
	public void onReset()
	{
		// onStopLoading() runs before videos is cleared, so the next onStartLoading() calls forceLoad().
		onStopLoading();
		if (videos != null)
		{
			videos = null;
		}
	}

	private void setVideos(List<Video> data)
	{
		if (isReset() && data != null)
		{
			// the loader was reset, the result is dropped
			return;
		}

		List<Video> oldData = videos;
		// videos is stored even when the loader is stopped, so onStartLoading() can deliver it later.
		videos = data;

		if (isStarted())
		{
			super.deliverResult(data);
		}
	}

	@Override
	public List<Video> loadInBackground()
	{
		TrimmedPair pair = request;
		String category = this.category;
		ArrayList<Video> array = new ArrayList<Video>();
		try
		{

			// The URL always ends in "key=", and only the non-empty key branch appends a value.
			String vidurl = HttpPoster.getBackendUrl(getContext()) + "videos?key=";
			if (pair.key.equals(""))
			{
				if (!category.equals("250") && !category.equals("256") && !category.equals("255"))
				{
					category.equals("257");
				}
				
				JSONObject o=ServiceRequests.fetchJsonFromUrl(vidurl);
				JSONArray items=o.getJSONArray("items");
				for (int i = 0; i < items.length(); i++)
				{
					// Each item has its own try, so one malformed item is skipped and the loop
					// goes on: if item 3 of 10 lacks thumbnails, 9 videos are returned.
					try
					{
						JSONObject s = items.getJSONObject(i);
						JSONObject snippet = s.getJSONObject("snippet");
						JSONObject id = s.getJSONObject("id");
						JSONObject some2 = snippet.getJSONObject("thumbnails");
						JSONObject some3 = some2.getJSONObject("high");
						array.add(new Video(id.getString("videoId"), 
							snippet.getString("title"), 
							some3.getString("url"), 
							snippet.getString("publishedAt")));

					}
					catch (JSONException e)
					{
					
					}
				}

			}
			else
			{
				// A missing top-level items array throws JSONException, which the outer catch
				// turns into an empty result.
				JSONObject obj=ServiceRequests.fetchJsonFromUrl(vidurl + pair.key);
				JSONArray items=obj.getJSONArray("items");
				for (int i = 0; i < items.length(); i++)
				{
					try
					{
						JSONObject s = items.getJSONObject(i);
						JSONObject snippet = s.getJSONObject("snippet");
						JSONObject rez = snippet.getJSONObject("resourceId");
						JSONObject some2 = snippet.getJSONObject("thumbnails");
						JSONObject some3 = some2.getJSONObject("high");
						array.add(new Video(rez.getString("videoId"), 
							snippet.getString("title"), 
							some3.getString("url"), 
							snippet.getString("publishedAt")));
					
						
					}
					catch (JSONException e)
					{
						
					}
				}
			}
		

		}
		catch (IOException e)
		{
		}
		catch (JSONException e)
		{
		}

		// Only IOException and JSONException are caught above, so a runtime exception such as a
		// null request propagates out of this method.
		return array;
	}



	@Override
	public void abandon()
	{
		super.abandon();
	}
}
