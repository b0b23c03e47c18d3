/*
 * Binds MarketRecord rows to account_activity_layout and reuses rows through a ViewHolder stored
 * as each row's tag. record.quantity picks one of three layouts. Values -1 and -2 show a day and
 * month with an amount and a balance. Any other value gives a transaction row whose label, date
 * and image depend on record.name, record.description and the session's phone number. Logos for
 * BPS records come from the logoUrls map handed in by the caller, and prices are formatted with
 * the supplied DecimalFormat.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import widget.BezelImageView;

import com.squareup.picasso.Picasso;

/**
 * List adapter for the account activity timeline
 */
public class TransactionListAdapter2 extends BaseAdapter {
    public MyApplication app;
    public Context context;

    public ArrayList<MarketRecord> items = new ArrayList<MarketRecord>();
    public HashMap<String,String> logoUrls = new HashMap<String,String>();
    private Stack<ViewHolder> recycledViews = new Stack<ViewHolder>();
    public Typeface mediumFont,regularFont,lightFont;
    public DecimalFormat amountFormat;


    public class ViewHolder {
        public TextView dateText;
        public TextView balanceText;
        public TextView monthText;
        public TextView summaryText;
        public TextView amountText;
        public BezelImageView image;
        public TextView imageAltText, timelineSeparator;
        public RelativeLayout timelineCircle;
    }

    public TransactionListAdapter2(Context context, MyApplication app, ArrayList<MarketRecord> items, HashMap<String,String> logoUrls, DecimalFormat amountFormat) {
        this.context = context;
        // The caller's list and map are kept by reference, so rows the caller adds appear once
        // notifyDataSetChanged is called.
        this.items = items;
        this.logoUrls = logoUrls;
        this.app = app;
        final Resources res = context.getResources();
        final int imageSize = res.getInteger(R.integer.down_sample_headline_image_width);
        final int imageThumbSize = res.getInteger(R.integer.down_sample_headline_image_width);
		// Fonts are created once per adapter rather than in getView, because each
		// Typeface.createFromAsset call loads the font from the asset file.
		mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
		regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        String s = "";
        if (this.items != null) {
            s += items.size();
        }        
        this.amountFormat = amountFormat;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so an item's id changes when items before it are
        // added or removed.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        ViewHolder holder;
        // A non-null view is taken to be a row this adapter inflated, with its ViewHolder already
        // set as the tag at the end of the else branch.
        if (view != null) {
            row = view;
            holder = (ViewHolder) view.getTag();
        } else {
            row = LayoutInflater.from(context).inflate(R.layout.account_activity_layout, viewGroup, false);
            holder = new ViewHolder();
            holder.image = (BezelImageView) row.findViewById(R.id.image);
            holder.imageAltText = (TextView) row.findViewById(R.id.image_alt);
            holder.dateText = (TextView) row.findViewById(R.id.date);
            holder.summaryText = (TextView) row.findViewById(R.id.summary);
            holder.amountText = (TextView) row.findViewById(R.id.amount);
            holder.balanceText = (TextView) row.findViewById(R.id.amount_2);
            holder.monthText = (TextView) row.findViewById(R.id.date_2);
            holder.timelineSeparator = (TextView) row.findViewById(R.id.timeline_separator);
            holder.timelineCircle = (RelativeLayout) row.findViewById(R.id.timeline_circle);
            row.setTag(holder);
        }
		// Fonts are applied on every bind, including to reused rows.
		holder.summaryText.setTypeface(lightFont);
		holder.dateText.setTypeface(lightFont);
		holder.amountText.setTypeface(lightFont);
		holder.dateText.setTypeface(regularFont);
		holder.balanceText.setTypeface(mediumFont);
        holder.imageAltText.setTypeface(regularFont);
        MarketRecord record = items.get(i);
        // Kind -1: currency holds a date string that AppUtils.splitDayAndMonth turns into [day,
        // month]. location goes to amountText and the formatted price to balanceText. A negative
        // price such as -250 gives the red outline; zero or more gives the list outline.
        if (record.quantity == -1) {
            ArrayList<String> parts = AppUtils.splitDayAndMonth(record.currency);
            holder.dateText.setText(parts.get(0).toUpperCase());
            holder.monthText.setText(parts.get(1).toUpperCase());
            holder.amountText.setText(record.location);
            holder.balanceText.setText(amountFormat.format(record.price));
            if (record.price < 0) {
                holder.imageAltText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_red);
            } else {
                holder.imageAltText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_list);
            }
            // This kind shows the circle text in place of both the image and the summary line.
            holder.summaryText.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.imageAltText.setVisibility(View.VISIBLE);
            holder.monthText.setVisibility(View.VISIBLE);
    } else if (record.quantity == -2) {
            // Kind -2: currency is parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss". For day 3 the
            // day pattern becomes "d" followed by AppUtils.getOrdinalSuffix(3) in quotes, so the
            // suffix is printed as literal text. The month is written as its full name.
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.monthText.setVisibility(View.VISIBLE);
            String d = record.currency;
            ArrayList<String> parts = new ArrayList<String>();
            SimpleDateFormat simpleDateFormat = UiHelper.createDateFormat("yyyy-MM-dd'T'HH:mm:ss");            
            try {
                Date date = simpleDateFormat.parse(d);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                CharSequence day = DateFormat.format("d'" + AppUtils.getOrdinalSuffix(cal.get(Calendar.DAY_OF_MONTH))+"'", date.getTime());
                CharSequence month = DateFormat.format("MMMM", date.getTime());
                parts.add(day.toString());  
                parts.add(month.toString());                        
            } catch (ParseException e) {
                String s  = ">>>>>>>>>" + e;
                // If parsing fails, the raw currency string fills the day slot and the month slot
                // is left blank, so a malformed timestamp is still displayed.
                parts.add(d);
                parts.add("");        
            }
            holder.amountText.setText(record.location);
            holder.balanceText.setText(amountFormat.format(record.price));
            // Unlike kind -1, this kind shows record.label, uppercased, as the summary line.
            holder.summaryText.setText(record.label.toUpperCase()); 
            holder.dateText.setText(parts.get(0).toUpperCase());
            holder.monthText.setText(parts.get(1).toUpperCase());
            if (record.price < 0) {
                holder.imageAltText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_red);
            } else {
                holder.imageAltText.setBackgroundResource(R.drawable.circle_outline_acc_acivity_list);
            }
            holder.monthText.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.imageAltText.setVisibility(View.VISIBLE);
        } else {
            // Transaction rows take their timeline colours from AccountFragment.settings when it
            // is set; when it is null, a recycled row keeps the backgrounds it already had.
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.monthText.setVisibility(View.VISIBLE);
            ButtonStyle settings = AccountFragment.settings;
            if (settings != null) {
                holder.timelineCircle.setBackgroundResource(settings.iconRes);
                holder.timelineSeparator.setBackgroundResource(settings.normalColor);
            }
            // The counterparty reads "SELF" for every ATS record and for MPS records whose
            // description equals the session phone number; otherwise the description is shown. For
            // example, an MPS row to the user's own number gives "<type label>  -  SELF", which is
            // then uppercased.
            String label = UiHelper.concat3(AppUtils.getTransactionTypeLabel(record.name, record.imageUrl), "  -  ", (record.name.equals("ATS") || (record.name.equals("MPS") && record.description.equals(app.getSession().phoneNumber))) ? "SELF" : record.description);
            ArrayList<String> parts = AppUtils.splitDayAndMonthDateTime(record.currency);
            holder.summaryText.setText(label.toUpperCase());
            holder.dateText.setText(parts.get(0).toUpperCase());
            holder.monthText.setText(parts.get(1).toUpperCase());
            holder.amountText.setText(record.location);
            holder.balanceText.setText(amountFormat.format(record.price));
            // The image is chosen in this order: BPS logo, then the user's own phone number, then
            // the remaining names, which all fall back to the circle text.
            if (record.name.equals("BPS")) { 
                // The logo key is the first "*"-separated part of imageUrl, trimmed, so "X * Y"
                // looks up "X". The URL found is written back to record.symbol, so binding changes
                // the record. A missing or empty URL shows the circle text instead.
                final String[] urlParts = record.imageUrl.split("\\*");
                record.symbol = logoUrls.get(urlParts[0].trim());
                if (record.symbol != null && !record.symbol.equals("")) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.imageAltText.setVisibility(View.GONE);
                    Picasso.get().load(record.symbol).into(holder.image, null);
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.imageAltText.setVisibility(View.VISIBLE);
                }
            } else if (record.description.equals(app.getSession().phoneNumber)) {
                // An MPS record to the user's own number lands here, not in the MPS branch below,
                // because this check comes first. The profile image is decoded at 200x200 on every
                // bind.
                if (!app.getSession().profileImagePath.equals("")) {
                    Bitmap bmp = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, 200, 200);
                    holder.image.setImageBitmap(bmp);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.imageAltText.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.imageAltText.setVisibility(View.VISIBLE);
                }
            } else if (record.name.equals("MPS") || record.name.equals("ATO") || record.name.equals("IFTMSISDN")) {
                // These names, LKARO and every other name not matched above, show the circle text
                // instead of an image.
                holder.image.setVisibility(View.GONE);
                holder.imageAltText.setVisibility(View.VISIBLE);
            } else if(record.name.equals("LKARO")) {                
                final String[] urlParts = record.imageUrl.split("\\*");
                if (urlParts.length > 1) {
                    final String detail = urlParts[1];                        
                }
                holder.image.setVisibility(View.GONE);
                holder.imageAltText.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
                holder.imageAltText.setVisibility(View.VISIBLE);
            }
        }    
        return row;
    }
}
