/*
 * List adapter that shows headline records, each row with an uppercased title, an HTML-rendered
 * summary, a relative date and an optional link. The constructor keeps the caller's list rather
 * than a copy, and addHeadlines prepends records not yet present and refreshes the list. getView
 * binds rows through a view holder kept in each row's tag. It attaches three click handlers:
 * sharing through the system chooser, opening the link in a viewer app, and launching
 * TransactionStatusActivity after filling its static fields.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.UiHelper;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

public class HeadlineAdapter extends BaseAdapter
{
	/**
	 * The constructor replaces this empty list with the caller's own list, so changes the caller
	 * makes appear on the next refresh.
	 */
	public ArrayList<KeyedRecord> items = new ArrayList<KeyedRecord>();
	public SharedPreferences prefs;
	public Context context;
	public Typeface regularFont;
	public Typeface lightFont;
	/**
	 * Holds a row's child views in the row tag, so recycled rows skip the findViewById lookups.
	 */
	public class HeadlineViewHolder { public TextView titleView, summaryView, dateView, urlView; public ImageView shareImage; public RelativeLayout alertLayout; }
	
	public HeadlineAdapter(Context context, MyApplication app, ArrayList<KeyedRecord> headlineList)
	{
		super();
		
		this.context = context;
		this.items = headlineList;
		this.prefs = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefs.edit();

		Resources resources = context.getResources();
		resources.getInteger(R.integer.down_sample_headline_image_width);
		resources.getInteger(R.integer.down_sample_headline_image_width);

		regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

		if (items != null)
		{
			items.size();
		}
		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int id) {
		// The row position doubles as the id, so ids shift whenever addHeadlines inserts rows at
		// the top.
		return id;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final HeadlineViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored; otherwise the holder is read back from the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.alert_headline_layout, parent,false);
			holder = new HeadlineViewHolder();
			
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.urlView = (TextView) convertView.findViewById(R.id.url);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.share_image);
			holder.alertLayout = (RelativeLayout) convertView.findViewById(R.id.alert);

			convertView.setTag(holder);
		} 
		else
		{
			holder = (HeadlineViewHolder) convertView.getTag();
		}
		
		// Set common fonts
		holder.titleView.setTypeface(regularFont);
		holder.summaryView.setTypeface(lightFont);
		holder.dateView.setTypeface(lightFont);
		holder.urlView.setTypeface(lightFont);
		holder.summaryView.setLineSpacing(0.0f, 1.5f);

		final KeyedRecord headline = items.get(position);
		
		// Populate the headline's views
		holder.summaryView.setText(headline.key);
		// The title is uppercased with a fixed English locale, so device-locale case rules never
		// alter it; a null title shows as empty text.
		holder.titleView.setText(headline.title != null ? headline.title.toUpperCase(Locale.ENGLISH) : "");
		holder.dateView.setText("");
		// The summary first holds the raw key text and the date is cleared. If HTML parsing or
		// date formatting throws, those fallbacks stay visible instead of stale values from a
		// recycled row.
		try
		{
			holder.summaryView.setText(Html.fromHtml(headline.key));
			holder.dateView.setText(AppUtils.formatRelativeTime(headline.type));
		}
		catch (Exception e)
		{
			UiHelper.logConcatException(">>>>>>>>", e);
		}
		
		// Hide URL view if not set
		if ((headline.subtitle != null) && (!headline.subtitle.equals("")))
			holder.urlView.setVisibility(View.VISIBLE);
		else
			holder.urlView.setVisibility(View.GONE);
		
		// Listeners are reattached on each bind because the row may be recycled from another
		// position; the share handler captures this bind's headline.
		holder.shareImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareItem(HeadlineAdapter.this, headline);
				
			}
		});
		
		// Looks the record up in items at click time using the bound position, and passes its
		// title as the headline id and its key as the message.
		holder.alertLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openSendNotification(items.get(position).title, items.get(position).key);
				
			}
		});
		
		holder.urlView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the subtitle as a URI with a viewing intent. Any failure, such as no app
				// able to handle it, is shown as a long toast naming the link.
				try
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(headline.subtitle));
					context.startActivity(i);
				}
				catch (Exception e)
				{
					Toast.makeText(context, UiHelper.newBuilder("Sorry an error occurred while opening that link>>").append(headline.subtitle).toString(), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Each record not already present (checked with contains, so by equals) is inserted at index
	 * 0. Records are processed in order, so adding [A, B] to [X] gives [B, A, X]. A repeat within
	 * newItems is skipped once its first copy is in, and a null list only triggers the refresh.
	 */
	public void addHeadlines(List<KeyedRecord> newItems)
	{
		KeyedRecord newItem;
		
		if (newItems != null)
		{
			for (int i = 0; i < newItems.size(); i++)
			{
				newItem = newItems.get(i);
				
				if (!items.contains(newItem))
				{
					// Headline not yet added
					items.add(0, newItem);
					
				}
				
			}
			
		}
		
		notifyDataSetChanged();
		
	}
	
	public static void shareItem(HeadlineAdapter headlineAdapter, KeyedRecord headline) {
		headlineAdapter.shareHeadline(headline);
	}

	/**
	 * Builds a plain-text share with the title as subject. The body is the key, a dash and the
	 * link when a non-empty subtitle exists, otherwise just the key, and either form ends with a
	 * via tag.
	 */
	public final void shareHeadline(KeyedRecord headline)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, headline.title);
		if ((headline.subtitle != null) && (!headline.subtitle.equals("")))
			shareIntent.putExtra(Intent.EXTRA_TEXT, UiHelper.appendThreeAndGet(new StringBuilder().append(headline.key).append(" - "), headline.subtitle, " via ", "@ExampleBank"));
		else
			shareIntent.putExtra(Intent.EXTRA_TEXT, UiHelper.appendThreeAndGet(new StringBuilder(), headline.key, " via ", "@ExampleBank"));

		context.startActivity(Intent.createChooser(shareIntent, "Share via"));
		
	}
	
	/**
	 * Passes data to TransactionStatusActivity through its static fields rather than intent
	 * extras, so every field is assigned before the activity starts; the amount is zero and the
	 * service code is fixed for sending a notification.
	 */
	public final void openSendNotification (String headUid, String message)
	{
		// Populate details for TransactionStatusActivity to display
		TransactionStatusActivity.trxType = 1;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = "";
		TransactionStatusActivity.headlineId = headUid;
		TransactionStatusActivity.statusLabelText = AppUtils.getMpesaActionText(1, "SND_NOTIF");
		TransactionStatusActivity.amountValue = 0.0;
		TransactionStatusActivity.serviceCode = "SND_NOTIF";
		TransactionStatusActivity.tagIndex = AppUtils.getServiceFeeCode("SND_NOTIF");
		TransactionStatusActivity.amountPrefix = "KES";
		TransactionStatusActivity.notificationMode = true;
		
		// Start the TransactionStatusActivity
		Intent intent = new Intent(context, TransactionStatusActivity.class);
		context.startActivity(intent);
		
	}

}
