/*
 * Loads a list of Destination objects on a background thread in one of two modes, which the
 * constructor picks. Mode 1 asks the backend for destinations in a category around a given
 * position. Mode 2 asks for destinations near an existing Destination. Both modes build form
 * parameters, send them through ApiClient.sendRequest, parse the JSON reply and map each DATA
 * entry onto a Destination. deliverResult and onStartLoading both go through setResults, which
 * caches the list in results, so a restarted loader hands back the cached list without sending a
 * new request.
 */
package app.loader;

import androidx.loader.content.AsyncTaskLoader;

import android.content.Context;

import app.ui.ApiClient;
import app.ui.Destination;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationLoader extends AsyncTaskLoader<List<Destination>>
{
	/**
	 * loadInBackground tests only for the value 1, so any other value takes the
	 * nearby-destinations branch.
	 */
	public int mode=1;
	public List<Destination> results;
	public int categoryId;
	public double latitude;
	public double longitude;
	public String searchText;
	public Destination destination;

	/**
	 * The id is sent as CATID and is also stored as the category of every Destination built in
	 * mode 1.
	 */
	public DestinationLoader(Context context,int id,double latitude,double longitude,String searchText)
	{
		super(context);
		categoryId=id;
		mode=1;
		this.latitude=latitude;
		this.longitude=longitude;
		this.searchText=searchText;
	}

	/**
	 * Only dest and searchText are set here. loadInBackground() takes category, id and coordinates
	 * from dest, so dest must not be null.
	 */
	public DestinationLoader(Context context,Destination dest, String searchText)
	{
		super(context);
		destination=dest;
		mode=2;
		this.searchText=searchText;
	}
	

	@Override
	public void deliverResult(List<Destination> data)
	{
		setResults(data);

	}

	@Override
	public void onCanceled(List<Destination> data)
	{
		List<Destination> oldData = data;
	}

	@Override
	public void onStartLoading()
	{
		if (results != null)
		{
			setResults(results);
		}

		// forceLoad() is skipped only when results are already held and takeContentChanged() is false.
		if (takeContentChanged() || results==null)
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
		// onStopLoading() runs before results is cleared, so the next onStartLoading() finds nothing held and calls forceLoad().
		onStopLoading();
		if (results != null)
		{
			results = null;
		}
	}

	/**
	 * This is the single path that stores and publishes a list, used by both deliverResult and
	 * onStartLoading.
	 */
	private void setResults(List<Destination> data)
	{
		// Only a non-null list is dropped after reset; a null still replaces results.
		if (isReset() && data != null)
		{
			// the loader was reset, the result is dropped
			return;
		}

		List<Destination> oldResults = results;
		// results is stored even when the loader is stopped, so a later onStartLoading() can deliver it again.
		results = data;

		if (isStarted())
		{
			super.deliverResult(data);
		}
	}



	@Override
	public List<Destination> loadInBackground()
	{
		// list is declared outside the try blocks, so entries added before an exception are still
		// returned.
		@SuppressWarnings("unchecked")
		List<Destination> list = new ArrayList<Destination>();

		// Both branches send the same credential and handler parameters; they differ in task name,
		// location parameters and how the category of each entry is chosen.
		if(mode==1){
			try
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
				params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
				params.add(new BasicNameValuePair("svc_code", "INVST"));
				params.add(new BasicNameValuePair("handler", "DestinationsInterface"));
				params.add(new BasicNameValuePair("task", "FetchDestinations"));
				params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
				params.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASSWORD"));
				params.add(new BasicNameValuePair("CATID", Integer.toString(categoryId)));
				params.add(new BasicNameValuePair("CURLAT", String.valueOf(latitude)));
				params.add(new BasicNameValuePair("CURLNG", String.valueOf(longitude)));
				params.add(new BasicNameValuePair("sp", "YES"));
				params.add(new BasicNameValuePair("sh", "YES"));
				// searchText must not be null, since a null throws here and loadInBackground() returns an empty
				// list. The search parameter is sent only when the text is not blank.
				if (!searchText.equals(""))
				{
					params.add(new BasicNameValuePair("search", searchText));
				}
				// If sendRequest returns null, trim() throws and the catch below returns the empty
				// list.
				String response = ApiClient.sendRequest(getContext(), params).trim();
				JSONObject object = new JSONObject(response);
				// A STATUS other than 1 gives an empty list, and a reply with no STATUS throws
				// JSONException, which the catch swallows.
				if (object.getInt("STATUS") == 1)
				{
					JSONArray data = object.getJSONArray("DATA");
					for (int i = 0; i < data.length(); i++)
					{
						JSONObject item = data.getJSONObject(i);
						// Reply keys "1" to "14" map onto the constructor arguments in order,
						// except key "2", which this branch replaces with categoryId. A missing
						// key throws and ends the loop, keeping the entries built so far.
						list.add(new Destination(item.getLong("1"), categoryId, item.getString("3"),
							item.getString("4"), item.getString("5"), item.getString("6"),
							item.getString("7"), item.getString("8"), item.getString("9"),
							item.getString("10"), item.getString("11"), item.getString("12"),
							item.getString("13"), item.getString("14")));
					}
				}
			}
			catch (Exception e)
			{
			}
		}else{
			try
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
				params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
				params.add(new BasicNameValuePair("svc_code", "INVST"));
				params.add(new BasicNameValuePair("handler", "DestinationsInterface"));
				params.add(new BasicNameValuePair("task", "FetchNearByDestinations"));
				params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
				params.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASSWORD"));
				// destination supplies the category, id and position, so a null destination throws
				// here and the result is an empty list.
				params.add(new BasicNameValuePair("CATID", Integer.toString(destination.categoryId)));
				params.add(new BasicNameValuePair("DEST_ID", Long.toString(destination.id)));
				// destination.latitude and longitude are sent as they are, whereas mode 1 formats
				// its double coordinates with String.valueOf.
				params.add(new BasicNameValuePair("LAT", destination.latitude));
				params.add(new BasicNameValuePair("LONG", destination.longitude));
				if (!searchText.equals(""))
				{
					params.add(new BasicNameValuePair("search", searchText));
				}
				String response = ApiClient.sendRequest(getContext(), params).trim();
				JSONObject object = new JSONObject(response);
				if (object.getInt("STATUS") == 1)
				{
					JSONArray data = object.getJSONArray("DATA");
					for (int i = 0; i < data.length(); i++)
					{
						JSONObject item = data.getJSONObject(i);
						// Unlike mode 1, the category of each entry comes from reply key "2", so
						// nearby results can belong to other categories.
						list.add(new Destination(item.getLong("1"), item.getInt("2"), item.getString("3"),
							item.getString("4"), item.getString("5"), item.getString("6"),
							item.getString("7"), item.getString("8"), item.getString("9"),
							item.getString("10"), item.getString("11"), item.getString("12"),
							item.getString("13"), item.getString("14")));
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		StringBuilder buf = new StringBuilder(1024);

		buf.append(">>>>search mortgage 1");
		buf.append(this.searchText);

		String buffer = buf.toString();

		// No exception leaves this method, because both branches catch Exception and the method
		// then returns whatever was collected.
		return list;
	}

	@Override
	public void abandon()
	{
		super.abandon();
	}

}
