/*
 * Reads up to 100 history rows of one type from RecipientsProvider, turns each into a ListItem,
 * and then deletes the rows of that type whose _id is below the smallest _id read. The
 * cached-result lifecycle matches the other loaders, with setItems as the single place that stores
 * and publishes the list.
 */
package app.loader;

import androidx.loader.content.AsyncTaskLoader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.provider.RecipientsProvider;
import app.ui.ListItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoader extends AsyncTaskLoader<List<ListItem>>
{
	/**
	 * type is built into the SQL where clause as a number, for both the query and the delete.
	 */
	public int type;
	public List<ListItem> items;

	public HistoryLoader(Context context,int type)
	{
		super(context);
		this.type = type;
	}

	@Override
	public void deliverResult(List<ListItem> data)
	{
		setItems(data);

	}

	@Override
	public void onCanceled(List<ListItem> data)
	{
		List<ListItem> oldData = data;

	}

	@Override
	public void onStartLoading()
	{
		if (items != null)
		{
			setItems(items);
		}

		if (takeContentChanged() || items == null)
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
		onStopLoading();
		if (items != null)
		{
			items = null;
		}
	}

	private void setItems(List<ListItem> data)
	{
		if (isReset() && data != null)
		{
			// the loader was reset, the result is dropped
			return;
		}

		List<ListItem> oldData = items;
		items = data;

		if (isStarted())
		{
			super.deliverResult(data);
		}
	}



	@Override
	public List<ListItem> loadInBackground()
	{
		@SuppressWarnings("unchecked")
		List<ListItem> list = new ArrayList<ListItem>();
		int type = this.type;
		try
		{

			ContentResolver cr = getContext().getContentResolver();
			String where = "type="+type;
			// Because the sort clause ends in LIMIT 100, at most 100 rows come back.
			Cursor c=cr.query(RecipientsProvider.CONTENT_URI, null, where, null, "2 DESC LIMIT 100");
			try
			{
			if (c.moveToFirst())
			{
				// min starts at the first row's _id and is lowered to the smallest _id seen, which
				// becomes the cutoff for the delete.
				long min=c.getLong(c.getColumnIndexOrThrow("_id"));
				do
				{
					long ilt=	c.getLong(c.getColumnIndexOrThrow("_id"));
					// A column 1 value that is not a number throws here. The outer catch then
					// returns the rows read so far, and the delete is skipped.
					int _type=Integer.parseInt(c.getString(1).trim());
					String id=c.getString(2).trim();
					String category=c.getString(3).trim();
					String title=c.getString(4).trim();
					list.add(new ListItem(_type,id,category,title));
					if(ilt<min){
						min=ilt;
					}

				} while (c.moveToNext());
				// drop the rows older than the ones just read
				try
				{
					where = "type="+type+" AND _id<"+min;
					// The delete filters on type. If the ids read are 120, 118 and 105,
					// every row of this type below 105 is removed. A failed delete is ignored and
					// the list is still returned.
					getContext().getContentResolver().delete(RecipientsProvider.CONTENT_URI, where, null);
				}
				catch (Exception e)
				{
				}
			}
			}
			finally
			{
				// The cursor is closed whether reading succeeds or throws.
				c.close();
			}

		}
		catch (Exception e)
		{

			String message = "Errror>>>>>>>>>>>>what" + e;

		}


		// When no rows match, moveToFirst is false, nothing is deleted and an empty list is
		// returned.
		return list;
	}

	@Override
	public void abandon()
	{
		super.abandon();
	}

}
