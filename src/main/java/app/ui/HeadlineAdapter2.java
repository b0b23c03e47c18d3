/*
 * List adapter for headline items that binds the title, relative date, and either an image or a
 * description into each row, and animates rows into view the first time they appear. addItems
 * appends new items and insertItems prepends them; both skip items already present, then cap the
 * list at 60 before refreshing. The entry animation runs only for the headline_layout_list layout,
 * and its duration comes from the speed of the HeadlineHost passed in.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.list.HeadlineHost;
import com.squareup.picasso.Picasso;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class HeadlineAdapter2 extends BaseAdapter {

	public Context context;
	public ArrayList<HistoryItem> items= new ArrayList<HistoryItem>();
	public int layoutId;

	/**
	 * Size of the list at construction, used only to size animatedPositions; it stays 0 when the
	 * list is null.
	 */
	public int itemCount;
	
	/**
	 * Highest position animated so far; it starts at -1 so that position 0 qualifies.
	 */
	public int lastAnimatedPosition;
	/**
	 * Positions that have already played the entry animation.
	 */
	public SparseBooleanArray animatedPositions;
	
	public Typeface typeface;
	public HeadlineHost config;
	public double lastDelay;
	public long animDuration;
	public Interpolator interpolator;
	/**
	 * Display height in pixels, used as the starting vertical offset so an animated row slides up
	 * from below the screen.
	 */
	public int screenHeight;
	

	public HeadlineAdapter2(Context context, HeadlineHost config,
			MyApplication mApplication, int resourceId, ArrayList<HistoryItem> list,
			boolean reversed) {
		this.context = context;
		this.items = list;
		this.config=config;
		this.layoutId = resourceId;
		Resources resourceBundle = context.getResources();
		resourceBundle .getInteger(R.integer.down_sample_headline_image_width);
		resourceBundle.getInteger(R.integer.down_sample_headline_image_width);
		
		
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
        
    	if (items!=null)
    	{
    		itemCount= items.size();
    	}
    	
    	lastAnimatedPosition= -1;
    	animatedPositions= new SparseBooleanArray(itemCount);
    	WindowManager vid= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	vid.getDefaultDisplay().getWidth();
    	screenHeight= vid.getDefaultDisplay().getHeight();
    	interpolator= new DecelerateInterpolator();
		
	}
	
	/**
	 * Appends data from startPos to its end, in order, at the tail of the list, skipping any item
	 * equal to one already held. Because trimToLimit keeps only the first 60, appended items past
	 * that count are dropped.
	 */
	public void addItems(List<HistoryItem> data, int startPos)
	{
		if (data!=null)
		{
			for (int i=startPos; i<data.size(); i++ )
			{
				HistoryItem item= data.get(i);
				if (!items.contains(item))
				{
					items.add(item);
				}
			}
		}
		
		trimToLimit();
		notifyDataSetChanged();
	}
	
	/**
	 * Walks data backwards from its last index down to startPos and inserts each item at index 0,
	 * so the block keeps data's order at the front. Example: data [a, b, c], startPos 0 and items
	 * [x] end as [a, b, c, x].
	 */
	public void insertItems(List<HistoryItem> data, int startPos)
	{
		if (data!=null)
		{
			for (int i=data.size()-1; i>=startPos; i-- )
			{
				HistoryItem item= data.get(i);
				if (!items.contains(item))
				{
					items.add(0,item);
				}
			}
		}
		
		trimToLimit();
		notifyDataSetChanged();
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
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadlineViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new HeadlineViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.headline_image);
			holder.title = (TextView) convertView.findViewById(R.id.headline_title);
			holder.date= (TextView) convertView.findViewById(R.id.date);
			holder.description= (TextView) convertView.findViewById(R.id.description);
			RelativeLayout imageHolder = (RelativeLayout) convertView.findViewById(R.id.headline_image_holder);
			
			convertView.setTag(holder);
		} else {
			holder = (HeadlineViewHolder) convertView.getTag();
		}
		
		
		
		holder.title.setTypeface(typeface);
		holder.description.setTypeface(typeface);
		holder.date.setTypeface(typeface);
		holder.description.setLineSpacing(0.0f, 1.3f);
		holder.title.setLineSpacing(0.0f, 1.2f);

		HistoryItem item = items.get(position);

		
		// Rows with a non-empty note load it as an image URL and hide the description; all other
		// rows show the description instead.
		if (item.note != null && !item.note.equals("")) {
			holder.image.setVisibility(View.VISIBLE);
			holder.description.setVisibility(View.GONE);
			Picasso.get().load(item.note).into(holder.image, null);
		} else {
			// Cancelling matters for recycled rows: a load started for an earlier item could
			// otherwise still land in this now hidden image view.
			Picasso.get().cancelRequest(holder.image);
			holder.image.setVisibility(View.GONE);
			holder.description.setVisibility(View.VISIBLE);
		}

	


		holder.date.setText(item.getRelativeDate());
		holder.title.setText(Html.fromHtml(item.title));
		// The non-greedy pattern removes each img tag separately before the text is rendered as
		// HTML.
		String text =item.subtitle.replaceAll("<img.+?>", "");
		holder.description.setText(MyApplication.toHtmlText(text));

		if (layoutId==R.layout.headline_layout_list)
		{
			int sdkVersion = Build.VERSION.SDK_INT;
			// A position animates only once, and only when it is past the last animated one, so
			// scrolling back up shows rows without replaying the effect.
			if (!animatedPositions.get(position) && position> lastAnimatedPosition)
	    	{
	    		lastDelay= config.speed;
	    		
				int delay=(int)lastDelay;
	    		
	    		// the duration shrinks as the value grows and never exceeds one second
	    		if (delay==0)
	    		{
	    			animDuration=1000;
	    		}
	    		else
	    		{
	    			// Duration is 15000 / config.speed ms, capped at 1000. Example: speed=30 gives 500 ms;
	    			// speed=10 gives 1500, capped to 1000. Since delay is truncated, speed=0.5 also takes
	    			// the 1000 ms branch.
	    			double calc= (1.0/lastDelay)*15000.0;
	    			animDuration=(long)calc;
	    		}
	    		if (animDuration>1000){animDuration=1000;}
	    		
	    			lastAnimatedPosition=position;
		    		// Each row starts one screen height lower, tilted 45 degrees on the X axis and
		    		// scaled to 70% width and 55% height. It then eases back to its normal place,
		    		// size and angle along a decelerating curve.
		    		convertView.setTranslationX(0);
		    		convertView.setTranslationY(screenHeight);
		    		convertView.setRotationX(45.0f);
		    		convertView.setScaleX(0.70f);
		    		convertView.setScaleY(0.55f);
		    		
		    		convertView.animate()
		    		.rotationX(0.0f)
		    		.rotationY(0.0f)
		    		.translationX(0)
	                .translationY(0.0f)
	                .setDuration(animDuration)
	    			.scaleX(1.0f)
		    		.scaleY(1.0f)
	    			.setInterpolator(interpolator)
	                .setStartDelay(0)
	                .start();
	    		
	    		animatedPositions.put(position, true);
	    	}
		}

		return convertView;
	}

	public class HeadlineViewHolder {
		public ImageView image;
		public TextView title, description, date;
	}
	
	/**
	 * Keeps the first 60 entries in their current order and drops the rest; for example, 75 items
	 * become the first 60. Duplicates among those 60 are skipped, so the result can be shorter.
	 */
	public final void trimToLimit()
	{
		int maxLimit=60;
		if (items.size()>maxLimit)
		{
			ArrayList<HistoryItem> filteredItems= new ArrayList<HistoryItem>();
			filteredItems.addAll(items);
			items.clear();
			for (int i=0; i<maxLimit; i++)
			{
				HistoryItem item= filteredItems.get(i);
				if (!items.contains(item))
				{
					items.add(item);
				}
			}
		}
	}
}
