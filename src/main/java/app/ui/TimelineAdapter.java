/*
 * The constructor stores the caller's list by reference and loads three font faces from assets
 * once. getView reuses recycled rows through a ViewHolder kept in the view's tag, then restyles
 * and refills every field on each call. A recycled row would otherwise keep the previous item's
 * state. Each description is parsed as a timestamp for the date circle, and the raw text is shown
 * instead when parsing fails.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

/**
 * List adapter with one row per Merchant. Each row shows its description split into day and month, an
 * amount, a fee percentage, and styling chosen by the sign of maxAmount.
 */
public class TimelineAdapter extends BaseAdapter
{
    /**
     * Caches a row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class ViewHolder
    {

        public RelativeLayout circleView;
        public TextView dateText;
        public TextView monthText;
        public ImageView gainIcon;
        public TextView badgeText;
        public TextView summaryText;
        public TextView amountText;

        
    }


    public Context context;
    /**
     * This is the caller's list object itself. getCount and getItem read it directly, so it must
     * be non-null once the list view queries the adapter.
     */
    public ArrayList<Merchant> items;
    public Typeface regularTypeface;
    public int layoutResId;
    public Typeface mediumTypeface;
	public Typeface lightTypeface;

    
    public TimelineAdapter(Context context, MyApplication application, ArrayList<Merchant> items)
    {
        this.items = new ArrayList();
        this.context = context;
        this.items = items;
        layoutResId = R.layout.stock_detail_item_layout;
        Resources resources = context.getResources();
       
        resources.getInteger(R.integer.down_sample_headline_image_width);
        resources.getInteger(R.integer.down_sample_headline_image_width);
        // Faces are created once per adapter, so getView, which runs for every visible row, never
        // reloads font assets.
        mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");   
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");   
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        
        if(items != null)
        {
            items.size();
        }
    }



    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted or removed.
     */
    public long getItemId(int i)
    {
        return (long)i;
    }


    public View getView(int position, View v, ViewGroup viewgroup)
    {
       ViewHolder viewholder;
       
        // A null convertView means no row is available for reuse. A new row is inflated and its
        // holder stored with setTag, and otherwise the holder comes back from getTag.
        if(v == null)
        {
        	v = LayoutInflater.from(context).inflate(layoutResId, viewgroup, false);
        	viewholder = new ViewHolder(); 
        	viewholder.circleView = (RelativeLayout)v.findViewById(R.id.timeline_circle);
        	viewholder.badgeText = (TextView)v.findViewById(R.id.image_alt);
        	viewholder.dateText = (TextView)v.findViewById(R.id.date);
        	viewholder.summaryText = (TextView)v.findViewById(R.id.summary);
        	viewholder.amountText = (TextView)v.findViewById(R.id.amount);
        	viewholder.monthText = (TextView)v.findViewById(R.id.date_2);
        	viewholder.gainIcon = (ImageView)v.findViewById(R.id.image_gain);      
            v.setTag(viewholder);
        } else
        {
        	viewholder = (ViewHolder)v.getTag();
           
        }
        viewholder.summaryText.setTypeface(lightTypeface);
        viewholder.dateText.setTypeface(lightTypeface);        

        viewholder.amountText.setTypeface(mediumTypeface);
        // dateText gets the light face above and then this regular face, and the later call is the
        // one that remains.
        viewholder.dateText.setTypeface(regularTypeface);
        viewholder.badgeText.setTypeface(regularTypeface);
        // Reset on every bind because the row may have come from another item.
        viewholder.badgeText.setVisibility(View.VISIBLE);
        Merchant stock = items.get(position);
        String description= stock.description;
		ArrayList<String> dateParts = new ArrayList<String>();
    	SimpleDateFormat sdf = UiHelper.createDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {	    	
   		     Date d = sdf.parse(description);
   		     
   		     Calendar c = Calendar.getInstance(); 
   		     c.setTime(d); 
   		     
   		     // The ordinal suffix is quoted inside the pattern, so DateFormat prints it as literal
   		     // text after the day number. Day 3, for example, becomes "3" followed by whatever
   		     // getOrdinalSuffix(3) returns.
   		     CharSequence day = DateFormat.format("d'"+AppUtils.getOrdinalSuffix(c.get(Calendar.DAY_OF_MONTH))+"'", d.getTime());   		     
			 CharSequence month= DateFormat.format("MMMM", d.getTime()); 			 
			 
			 	 
    		dateParts.add(day.toString());
    		dateParts.add(month.toString());
		} catch (ParseException e) {
			String out = ">>>>>>>>>"+e;
			// The fallback still adds exactly two entries, so get(0) and get(1) below stay in
			// range. The raw description appears in the day field and the month field is blank.
			dateParts.add(description);
			dateParts.add("");
		}
        
        viewholder.dateText.setText(dateParts.get(0).toUpperCase());
        viewholder.monthText.setText(dateParts.get(1).toUpperCase());
        viewholder.amountText.setText(UiHelper.newBuilder("KES ").append(stock.minAmount).toString());
        viewholder.summaryText.setText(UiHelper.newBuilder("").append(stock.fee).append("%").toString());
       
        // The sign of maxAmount picks the style: above zero gives the positive colour and the
        // credit icon, and below zero gives red text and the debit icon. Each branch sets
        // visibility explicitly so a recycled row never keeps the previous item's state.
        if(stock.maxAmount > 0.0D)
        {
        	viewholder.summaryText.setVisibility(View.VISIBLE);
        	viewholder.summaryText.setTextColor(context.getResources().getColor(R.color.stock_positive));
        	viewholder.badgeText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_list);  
            viewholder.gainIcon.setImageResource(R.drawable.credit_indicator_3);
            viewholder.gainIcon.setVisibility(View.VISIBLE);
        } else
        if(stock.maxAmount < 0.0D)
        {
        	viewholder.summaryText.setVisibility(View.VISIBLE);
        	viewholder.summaryText.setTextColor(context.getResources().getColor(R.color.red_text_color));
        	viewholder.badgeText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_red);  
            viewholder.gainIcon.setImageResource(R.drawable.debit_indicator_3);
            viewholder.gainIcon.setVisibility(View.VISIBLE);        
         
        } else
        {
        	// Zero, or any value that fails both comparisons, hides the fee text and the icon with
        	// GONE, so they take no space. The text colour is left unchanged because the text is
        	// hidden.
        	viewholder.summaryText.setVisibility(View.GONE);
        	viewholder.badgeText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_blue);  
            viewholder.gainIcon.setVisibility(View.GONE);
        }
        
        
        
        return v;
    }

}
